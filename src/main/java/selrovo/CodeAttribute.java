package selrovo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/** The Code attribute of a method: its limits, its code and its exception table. */
public class CodeAttribute extends Attribute {
    private final int maxStack;
    private final int maxLocals;
    private final byte[] bytes;
    // Start, end, handler and catch type index of each exception table entry.
    final int[] exceptionTable;

    CodeAttribute(final ConstantPool pool, final int nameIndex, final DataInputStream dataInput) throws IOException {
        super(pool, nameIndex, dataInput);
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(this.data));
        this.maxStack = in.readUnsignedShort();
        this.maxLocals = in.readUnsignedShort();
        this.bytes = new byte[in.readInt()];
        in.readFully(this.bytes);
        this.exceptionTable = new int[4 * in.readUnsignedShort()];
        for (int i = 0; i < this.exceptionTable.length; ++i) {
            this.exceptionTable[i] = in.readUnsignedShort();
        }
    }

    public int getMaxStack() {
        return this.maxStack;
    }

    public int getMaxLocals() {
        return this.maxLocals;
    }

    /** Returns the code itself; changes to it are the method's changed code. */
    public byte[] getBytes() {
        return this.bytes;
    }
}
