package selrovo;

import java.io.DataInputStream;
import java.io.IOException;

/** The older StackMap attribute: full frames, each with its offset. */
public class StackMapAttribute extends Attribute {
    StackMapAttribute(final ConstantPool pool, final int nameIndex, final DataInputStream dataInput) throws IOException {
        super(pool, nameIndex, dataInput);
    }

    StackMapAttribute(final ConstantPool pool, final byte[] data) {
        super(pool, "StackMap", data);
    }
}
