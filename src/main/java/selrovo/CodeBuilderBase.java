package selrovo;

import java.util.HashMap;

/** The types on the stack and in the locals while a method's code is walked, and the lengths of its instructions. */
public class CodeBuilderBase {
    /** The entry of a slot that holds nothing usable: the verification type top. */
    static final Operand blank = new MergeableOperand(0);

    // The length of each opcode from 0x00 to 0xcf, 0 where it varies (tableswitch, lookupswitch, wide); others take 1.
    private static final String LENGTHS = "1111111111111111" + "2323322222111111" + "1111111111111111"
            + "1111112222211111" + "1111111111111111" + "1111111111111111" + "1111111111111111"
            + "1111111111111111" + "1111311111111111" + "1111111113333333" + "3333333332001111"
            + "1133333335532311" + "3311043355111111";

    protected final ConstantPool constantPool;
    protected final Operand[] stackTypes;
    protected final Operand[] localTypes;
    protected int stackDepth;
    protected final HashMap labelMap;

    /**
     * Starts with empty types. The types of the arguments come with the first block's frame, so
     * argumentSize, like the repository, is not kept.
     */
    protected CodeBuilderBase(final ClassRepository repository, final ConstantPool constantPool,
                              final int maxStack, final int maxLocals, final int argumentSize) {
        this.constantPool = constantPool;
        this.stackTypes = Operand.newArray(maxStack);
        this.localTypes = Operand.newArray(maxLocals);
        this.labelMap = new HashMap();
    }

    /** A copy that goes on along a branch: its arrays are its own. */
    protected CodeBuilderBase(final CodeBuilderBase other) {
        this.constantPool = other.constantPool;
        this.stackTypes = other.stackTypes.clone();
        this.localTypes = other.localTypes.clone();
        this.stackDepth = other.stackDepth;
        this.labelMap = other.labelMap;
    }

    /** Returns the length of the instruction at offset, with a switch's padding and a wide operand. */
    static int instructionLength(final int offset, final byte[] code) {
        final int opcode = code[offset] & 0xFF;
        if (opcode == 0xAA || opcode == 0xAB) {
            final int cases = switchCases(offset, code);
            return ((offset + 4) & ~3) + (opcode == 0xAA ? 12 + 4 * cases : 8 + 8 * cases) - offset;
        }
        if (opcode == 0xC4) {
            return (code[offset + 1] & 0xFF) == 0x84 ? 6 : 4;
        }
        return opcode < LENGTHS.length() ? LENGTHS.charAt(opcode) - '0' : 1;
    }

    /** Returns the number of cases of the tableswitch or lookupswitch at offset, whose operands start at the next multiple of four. */
    static int switchCases(final int offset, final byte[] code) {
        final int base = (offset + 4) & ~3;
        return (code[offset] & 0xFF) == 0xAA
                ? ByteReader.readInt(code, base + 8) - ByteReader.readInt(code, base + 4) + 1
                : ByteReader.readInt(code, base + 4);
    }
}
