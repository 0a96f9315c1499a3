/*
 * Wraps a StackMapTable attribute, either read from a class-file stream after its name index or
 * built around the frame bytes that StackMapTableWriter.toAttribute assembles.
 */
package selrovo;

import java.io.DataInputStream;
import java.io.IOException;

/** The StackMapTable attribute of a method's code. */
public class StackMapTableAttribute extends Attribute {
    StackMapTableAttribute(final ConstantPool pool, final int nameIndex, final DataInputStream dataInput) throws IOException {
        super(pool, nameIndex, dataInput);
    }

    StackMapTableAttribute(final ConstantPool pool, final byte[] data) {
        super(pool, "StackMapTable", data);
    }
}
