package selrovo;

import java.util.ArrayList;

/** A run of a method's code between jumps, with the frame that holds where it starts. */
public class Block {
    // The length of each opcode from 0x00 to 0xcf, 0 where it varies (tableswitch, lookupswitch, wide); others take 1.
    private static final String LENGTHS = "1111111111111111" + "2323322222111111" + "1111111111111111"
            + "1111112222211111" + "1111111111111111" + "1111111111111111" + "1111111111111111"
            + "1111111111111111" + "1111311111111111" + "1111111113333333" + "3333333332001111"
            + "1133333335532311" + "3311043355111111";

    int offset;
    int length;
    Operand[] stack;
    int stackSize;
    Operand[] locals;
    int localCount;
    /** The exception handlers that cover the block. */
    HandlerEdge handlers;
    /** The blocks that control passes to from this one: its fall-through, jump and switch targets. */
    Block[] successors;
    /** 2 for a jump or handler target, which needs a frame; 1 for another block; 0 for the first block when nothing jumps to it, and for one that padBlock fills with a goto. */
    int mark;
    /** Whether the block ends in a goto, a return, an athrow or a switch, so that the next one needs a frame. */
    boolean forcesLabel;

    private Block(final int offset) {
        this.offset = offset;
    }

    boolean isProcessed() {
        return locals != null;
    }

    void setFrame(final int stackSize, final Operand[] stack, final int localCount, final Operand[] locals) {
        this.stackSize = stackSize;
        this.stack = stack;
        this.localCount = localCount;
        this.locals = locals;
    }

    /** Marks the block as one that holds a frame. */
    void markLabel() {
        mark = 2;
    }

    /**
     * Splits the method's code into blocks: the first holds the types of this and of the arguments.
     * With withHandlers, the exception table's handlers are linked as the handlers of the blocks they cover.
     */
    static Block[] createBlocks(final MemberInfo method, final CodeAttribute code, final boolean withHandlers)
            throws BlockException {
        final byte[] bytes = code.getBytes();
        final int length = bytes.length;
        final boolean[] starts = new boolean[length];
        final boolean[] leaders = new boolean[length + 1];
        final boolean[] targets = new boolean[length + 1];
        final int[][] jumps = new int[length][];
        leaders[0] = true;
        for (int offset = 0, next; offset < length; offset = next) {
            starts[offset] = true;
            next = offset + instructionLength(offset, bytes);
            if (next > length) {
                throw new BlockException("the code ends inside the instruction at " + offset);
            }
            jumps[offset] = jumps(bytes, offset);
            leaders[next] |= jumps[offset] != null;
        }
        for (int offset = 0; offset < length; offset++) {
            if (jumps[offset] != null) {
                for (final int target : jumps[offset]) {
                    split(target, length, starts, leaders, targets);
                }
            }
        }
        final int[] table = withHandlers ? code.exceptionTable : new int[0];
        for (int i = 0; i < table.length; i += 4) {
            split(table[i], length, starts, leaders, null);
            split(table[i + 2], length, starts, leaders, targets);
            if (table[i + 1] < length) {
                split(table[i + 1], length, starts, leaders, null);
            }
        }

        final Block[] at = new Block[length + 1];
        final ArrayList<Block> blocks = new ArrayList<>();
        for (int offset = 0; offset < length; offset++) {
            if (leaders[offset]) {
                final Block block = new Block(offset);
                block.mark = targets[offset] ? 2 : offset == 0 ? 0 : 1;
                blocks.add(block);
                at[offset] = block;
            }
        }
        for (final Block block : blocks) {
            int end = block.offset + 1;
            while (end < length && at[end] == null) {
                end++;
            }
            block.length = end - block.offset;
            int last = block.offset;
            while (last + instructionLength(last, bytes) < end) {
                last += instructionLength(last, bytes);
            }
            block.forcesLabel = stops(bytes[last] & 0xFF);
            final ArrayList<Block> next = new ArrayList<>();
            if (!block.forcesLabel) {
                if (at[end] == null) {
                    throw new BlockException("the code runs past its end at " + last);
                }
                next.add(at[end]);
            }
            if (jumps[last] != null) {
                for (final int target : jumps[last]) {
                    next.add(at[target]);
                }
            }
            block.successors = next.toArray(new Block[0]);
            for (int i = table.length - 4; i >= 0; i -= 4) {
                if (table[i] <= block.offset && block.offset < table[i + 1]) {
                    block.handlers = new HandlerEdge(at[table[i + 2]], table[i + 3], block.handlers);
                }
            }
        }

        final Operand[] locals = Operand.newArray(code.getMaxLocals());
        int localCount = 0;
        if ((method.getFlags() & 0x0008) == 0) {
            // A constructor's this is uninitialized until it calls super(...) or this(...).
            locals[localCount++] = method.getName().equals("<init>")
                    ? new UninitializedOperand(6, 0, method.className) : new ClassOperand(method.className);
        }
        localCount = argumentTypes(method.getDescriptor(), locals, localCount);
        blocks.get(0).setFrame(0, Operand.newArray(code.getMaxStack()), localCount, locals);
        return blocks.toArray(new Block[0]);
    }

    // Starts a block at offset, one that needs a frame where targets is given.
    private static void split(final int offset, final int length, final boolean[] starts, final boolean[] leaders,
                              final boolean[] targets) throws BlockException {
        if (offset < 0 || offset >= length || !starts[offset]) {
            throw new BlockException("no instruction starts at " + offset);
        }
        leaders[offset] = true;
        if (targets != null) {
            targets[offset] = true;
        }
    }

    // The jump targets of the instruction at offset, none for a return or an athrow, or null where it neither jumps nor stops.
    private static int[] jumps(final byte[] bytes, final int offset) throws BlockException {
        final int opcode = bytes[offset] & 0xFF;
        if (opcode >= 0x99 && opcode <= 0xA7 || opcode == 0xC6 || opcode == 0xC7) {
            return new int[] {offset + ByteReader.readShort(bytes, offset + 1)};
        }
        if (opcode == 0xC8) {
            return new int[] {offset + ByteReader.readInt(bytes, offset + 1)};
        }
        if (opcode == 0xAA || opcode == 0xAB) {
            final int base = (offset + 4) & ~3;
            final boolean table = opcode == 0xAA;
            final int count = switchCases(offset, bytes);
            final int[] targets = new int[count + 1];
            targets[0] = offset + ByteReader.readInt(bytes, base);
            for (int i = 1; i <= count; i++) {
                targets[i] = offset + ByteReader.readInt(bytes, table ? base + 8 + 4 * i : base + 4 + 8 * i);
            }
            return targets;
        }
        if (opcode == 0xA8 || opcode == 0xA9 || opcode == 0xC9 || opcode == 0xC4 && (bytes[offset + 1] & 0xFF) == 0xA9) {
            throw new BlockException("a subroutine at " + offset);
        }
        return stops(opcode) ? new int[0] : null;
    }

    // Whether control doesn't go on to the next instruction: goto, a switch, a return or athrow.
    private static boolean stops(final int opcode) {
        return opcode == 0xA7 || opcode == 0xC8 || opcode >= 0xAA && opcode <= 0xB1 || opcode == 0xBF;
    }

    /** Returns the number of local entries that the descriptor's arguments take. */
    static int argumentSize(final String descriptor) {
        return argumentTypes(descriptor, null, 0);
    }

    // Stores the types of the descriptor's arguments from index on, where types is given, and returns the index after them.
    private static int argumentTypes(final String descriptor, final Operand[] types, int index) {
        for (int i = 1; descriptor.charAt(i) != ')'; i++) {
            final int start = i;
            while (descriptor.charAt(i) == '[') {
                i++;
            }
            if (descriptor.charAt(i) == 'L') {
                i = descriptor.indexOf(';', i);
            }
            final Operand operand = typeOf(descriptor.substring(start, i + 1));
            if (types != null) {
                types[index] = operand;
            }
            index += operand.isWide() ? 2 : 1;
        }
        return index;
    }

    /** Returns the type of a value of the given field descriptor. */
    static Operand typeOf(final String descriptor) {
        final char type = descriptor.charAt(0);
        return type == '[' ? new ArrayOperand(descriptor)
                : type == 'L' ? new ClassOperand(descriptor.substring(1, descriptor.length() - 1))
                : new MergeableOperand(type == 'F' ? 2 : type == 'D' ? 3 : type == 'J' ? 4 : 1);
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
