/*
 * Parses a class file in the format's fixed order, each part read once in the constructor. The
 * constant pool comes first, because the flags, class names, members and attributes that follow
 * refer to it by index. Fields and methods share one reader. Attributes are read through
 * Attribute.read, which readAttributes also offers to callers that have their own pool.
 */
package selrovo;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** A class file read from a stream: its flags, names, fields, methods and attributes. */
public class ClassData {
    final ConstantPool pool;
    final int accessFlags;
    // Internal names (a/b/C); superName is null for a class without a superclass.
    final String name;
    final String superName;
    final String[] interfaceNames;
    final List<MemberInfo> fields;
    final List<MemberInfo> methods;
    final ArrayList attributes;

    public ClassData(final InputStream input) throws IOException {
        final DataInputStream in = new DataInputStream(input);
        // The magic number and the version are read and dropped only to reach the constant pool.
        in.readInt(); // magic
        in.readInt(); // minor and major version
        pool = new ConstantPool(in);
        accessFlags = in.readUnsignedShort();
        name = pool.getClassName(in.readUnsignedShort());
        final int superIndex = in.readUnsignedShort();
        // Index 0 stands for no superclass, so superName stays null.
        superName = superIndex == 0 ? null : pool.getClassName(superIndex);
        interfaceNames = new String[in.readUnsignedShort()];
        for (int i = 0; i < interfaceNames.length; ++i) {
            interfaceNames[i] = pool.getClassName(in.readUnsignedShort());
        }
        // This must come after name is set, because each MemberInfo is given the class name.
        fields = readMembers(in);
        methods = readMembers(in);
        attributes = readAttributes(pool, in);
    }

    private List<MemberInfo> readMembers(final DataInputStream in) throws IOException {
        final int count = in.readUnsignedShort();
        final List<MemberInfo> members = new ArrayList<>(count);
        for (int i = 0; i < count; ++i) {
            members.add(new MemberInfo(pool, name, in));
        }
        return members;
    }

    static ArrayList readAttributes(final ConstantPool pool, final DataInputStream in) throws IOException {
        final int count = in.readUnsignedShort();
        final ArrayList<Attribute> attributes = new ArrayList<>(count);
        for (int i = 0; i < count; ++i) {
            attributes.add(Attribute.read(pool, in));
        }
        return attributes;
    }

    public List getMethods() {
        return methods;
    }
}
