package selrovo;

import java.io.DataInputStream;
import java.io.IOException;

/** The StackMapTable attribute of a method's code. */
public class AttributeVariant18 extends Attribute {
    AttributeVariant18(final ConstantPool pool, final int nameIndex, final DataInputStream dataInput) throws IOException {
        super(pool, nameIndex, dataInput);
    }

    AttributeVariant18(final ConstantPool pool, final byte[] data) {
        super(pool, "StackMapTable", data);
    }
}
