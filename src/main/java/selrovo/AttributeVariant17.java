package selrovo;

import java.io.DataInputStream;
import java.io.IOException;

/** The older StackMap attribute: full frames, each with its offset. */
public class AttributeVariant17 extends Attribute {
    AttributeVariant17(final ConstantPool pool, final int nameIndex, final DataInputStream dataInput) throws IOException {
        super(pool, nameIndex, dataInput);
    }

    AttributeVariant17(final ConstantPool pool, final byte[] data) {
        super(pool, "StackMap", data);
    }
}
