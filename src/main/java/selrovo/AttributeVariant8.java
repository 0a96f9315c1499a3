package selrovo;

import java.io.DataInputStream;
import java.io.IOException;

/** One of the attribute kinds that Attribute.read tells apart by name. */
public class AttributeVariant8 extends Attribute {
    AttributeVariant8(final ConstantPool pool, final int nameIndex, final DataInputStream dataInput) throws IOException {
        super(pool, nameIndex, dataInput);
    }
}
