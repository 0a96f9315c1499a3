package selrovo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** One field or method of a class file. */
public class MemberInfo {
    private final ConstantPool pool;
    // The internal name of the class that declares the member.
    final String className;
    private final int flags;
    private final int nameIndex;
    private final int descriptorIndex;
    final ArrayList attributes;
    private CodeAttribute code;

    MemberInfo(final ConstantPool pool, final String className, final DataInputStream in) throws IOException {
        this.pool = pool;
        this.className = className;
        flags = in.readUnsignedShort();
        nameIndex = in.readUnsignedShort();
        descriptorIndex = in.readUnsignedShort();
        attributes = ClassData.readAttributes(pool, in);
        for (int i = 0; i < attributes.size(); ++i) {
            final Attribute attribute = (Attribute) attributes.get(i);
            // Attribute.read's own names are hidden, so the Code attribute is found by its class-file name.
            if (attribute.getName().equals("Code")) {
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                attribute.write(new DataOutputStream(bytes));
                final DataInputStream data = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
                code = new CodeAttribute(pool, data.readUnsignedShort(), data);
                attributes.set(i, code);
            }
        }
    }

    public String getName() {
        return pool.getUtf8(nameIndex);
    }

    public String getDescriptor() {
        return pool.getUtf8(descriptorIndex);
    }

    public int getFlags() {
        return flags;
    }

    public ConstantPool getConstantPool() {
        return pool;
    }

    /** Returns the method's Code attribute, or null when it has none. */
    public CodeAttribute getCode() {
        return code;
    }
}
