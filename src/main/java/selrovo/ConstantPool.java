package selrovo;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The constant pool of a class file, read from its stream. Names and classes
 * that an attribute or a frame needs are added at its end.
 */
public class ConstantPool {
    // The tag of each entry; slot 0 and the slot after a long or a double hold 0.
    private final ArrayList<Integer> tags = new ArrayList<>();
    // The text of a Utf8 entry, the name index of a Class entry, the two indices of a reference, NameAndType
    // or dynamic entry, else null.
    private final ArrayList<Object> values = new ArrayList<>();

    ConstantPool(final DataInputStream in) throws IOException {
        final int count = in.readUnsignedShort();
        add(0, null);
        while (tags.size() < count) {
            final int tag = in.readUnsignedByte();
            switch (tag) {
                case 1 -> add(tag, in.readUTF());
                case 7 -> add(tag, in.readUnsignedShort());
                case 8, 16, 19, 20 -> skip(in, tag, 2);
                case 15 -> skip(in, tag, 3);
                case 3, 4 -> skip(in, tag, 4);
                case 9, 10, 11, 12, 17, 18 -> add(tag, new int[] {in.readUnsignedShort(), in.readUnsignedShort()});
                case 5, 6 -> {
                    skip(in, tag, 8);
                    add(0, null);
                }
                default -> throw new IOException("unknown constant pool tag " + tag + " at entry " + tags.size());
            }
        }
    }

    private void skip(final DataInputStream in, final int tag, final int length) throws IOException {
        in.readFully(new byte[length]);
        add(tag, null);
    }

    private int add(final int tag, final Object value) {
        tags.add(tag);
        values.add(value);
        return tags.size() - 1;
    }

    int getTag(final int index) {
        return tags.get(index);
    }

    /** Returns the name (part 0) or the descriptor (part 1) in the NameAndType entry of the reference or dynamic entry at index. */
    String getMemberPart(final int index, final int part) {
        return getUtf8(((int[]) values.get(((int[]) values.get(index))[1]))[part]);
    }

    public String getUtf8(final int index) {
        return (String) values.get(index);
    }

    /** Returns the index of the Utf8 entry that holds name, added when the pool has none. */
    public int getUtf8Index(final String name) {
        for (int i = 1; i < tags.size(); ++i) {
            if (tags.get(i) == 1 && values.get(i).equals(name)) {
                return i;
            }
        }
        return add(1, name);
    }

    /** Returns the internal name (a/b/C, or an array descriptor) of the Class entry at index. */
    public String getClassName(final int index) {
        return getUtf8((Integer) values.get(index));
    }

    /** Returns the index of the Class entry named name, added when the pool has none. */
    int getClassIndex(final String name) {
        for (int i = 1; i < tags.size(); ++i) {
            if (tags.get(i) == 7 && getClassName(i).equals(name)) {
                return i;
            }
        }
        return add(7, getUtf8Index(name));
    }
}
