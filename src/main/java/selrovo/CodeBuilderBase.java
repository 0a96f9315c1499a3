package selrovo;

import java.util.HashMap;

/** The types on the stack and in the locals while a method's code is walked, and each instruction's effect on them. */
public class CodeBuilderBase {
    /** The entry of a slot that holds nothing usable: the verification type top. */
    static final Operand blank = new MergeableOperand(0);

    // For each opcode from 0x00 to 0xc7, the entries that it pops and the type that it pushes: I, F, D, J, N for
    // null, - for none; also - where instructionLength works the effect out from the operands or the pool.
    private static final String EFFECTS = "0-0N0I0I0I0I0I0I0I0J0J0F0F0F0D0D" + "0I0I0-0-0-0-0-0-0-0-0-0-0-0-0-0-"
            + "0-0-0-0-0-0-0-0-0-0-0-0-0-0-2I2J" + "2F2D0-2I2I2I0-0-0-0-0-0-0-0-0-0-"
            + "0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-3-" + "4-3-4-3-3-3-3-1-2-0-0-0-0-0-0-0-"
            + "2I4J2F4D2I4J2F4D2I4J2F4D2I4J2F4D" + "2I4J2F4D1I2J1F2D2I3J2I3J2I3J2I4J"
            + "2I4J2I4J0-1J1F1D2I2F2D1I1J1D2I2J" + "2F1I1I1I4I2I2I4I4I1-1-1-1-1-1-2-"
            + "2-2-2-2-2-2-2-0-0-0-1-1-1-2-1-2-" + "1-0-0-0-0-0-0-0-0-0-0-0-0-0-1I1-"
            + "0-1I1-1-0-0-1-1-";

    protected final ClassRepository repository;
    protected final ConstantPool constantPool;
    protected final Operand[] stackTypes;
    protected final Operand[] localTypes;
    protected int stackDepth;
    protected final HashMap labelMap;

    /**
     * Starts with empty types. The types of the arguments come with the first block's frame, so
     * argumentSize is not kept; the repository gives the common supertype of two class types at a join.
     */
    protected CodeBuilderBase(final ClassRepository repository, final ConstantPool constantPool,
                              final int maxStack, final int maxLocals, final int argumentSize) {
        this.repository = repository;
        this.constantPool = constantPool;
        this.stackTypes = Operand.newArray(maxStack);
        this.localTypes = Operand.newArray(maxLocals);
        this.labelMap = new HashMap();
    }

    /** A copy that goes on along a branch: its arrays are its own. */
    protected CodeBuilderBase(final CodeBuilderBase other) {
        this.repository = other.repository;
        this.constantPool = other.constantPool;
        this.stackTypes = other.stackTypes.clone();
        this.localTypes = other.localTypes.clone();
        this.stackDepth = other.stackDepth;
        this.labelMap = other.labelMap;
    }

    /** Applies the instruction at offset to the stack and local types, and returns its length. */
    int instructionLength(final int offset, final byte[] code) {
        final boolean wide = (code[offset] & 0xFF) == 0xC4;
        final int opcode = code[wide ? offset + 1 : offset] & 0xFF;
        if (opcode >= 0x15 && opcode <= 0x2D || opcode >= 0x36 && opcode <= 0x4E) {
            // A load or a store of kind I, J, F, D or A, its local's index an operand or part of the opcode.
            final int first = opcode <= 0x2D ? 0x15 : 0x36;
            final boolean implicit = opcode >= first + 5;
            final int kind = implicit ? (opcode - first - 5) / 4 : opcode - first;
            final int local = implicit ? (opcode - first - 5) % 4
                    : wide ? ByteReader.readShort(code, offset + 2) & 0xFFFF : code[offset + 1] & 0xFF;
            if (first == 0x15) {
                push(kind == 4 ? localTypes[local] : Block.typeOf("IJFD".substring(kind, kind + 1)));
            } else {
                store(local, pop(kind == 1 || kind == 3 ? 2 : 1));
            }
        } else if (opcode >= 0x59 && opcode <= 0x5E) {
            // dup, dup_x1, dup_x2, dup2, dup2_x1, dup2_x2: copy the top one or two entries below as many more.
            final int count = (opcode - 0x59) / 3 + 1;
            final int depth = (opcode - 0x59) % 3;
            final int start = stackDepth - count - depth;
            System.arraycopy(stackTypes, start, stackTypes, start + count, count + depth);
            System.arraycopy(stackTypes, start + count + depth, stackTypes, start, count);
            stackDepth += count;
        } else if (opcode == 0x5F) {
            final Operand top = stackTypes[stackDepth - 1];
            stackTypes[stackDepth - 1] = stackTypes[stackDepth - 2];
            stackTypes[stackDepth - 2] = top;
        } else if (opcode == 0x12 || opcode == 0x13 || opcode == 0x14) {
            final int index = opcode == 0x12 ? code[offset + 1] & 0xFF : ByteReader.readShort(code, offset + 1) & 0xFFFF;
            final int tag = constantPool.getTag(index);
            push(tag == 17 ? Block.typeOf(constantPool.getMemberPart(index, 1))
                    : tag < 7 ? Block.typeOf("   IFJD".substring(tag, tag + 1))
                    : new ClassOperand(tag == 7 ? "java/lang/Class" : tag == 8 ? "java/lang/String"
                            : tag == 15 ? "java/lang/invoke/MethodHandle" : "java/lang/invoke/MethodType"));
        } else if (opcode == 0x32) {
            final Operand array = pop(2);
            push(array instanceof ArrayOperand ? Block.typeOf(((ArrayOperand) array).className.substring(1)) : array);
        } else if (opcode >= 0xB2 && opcode <= 0xBA) {
            final int index = ByteReader.readShort(code, offset + 1) & 0xFFFF;
            final String descriptor = constantPool.getMemberPart(index, 1);
            if (opcode <= 0xB5) {
                // getstatic, putstatic, getfield, putfield.
                final Operand type = Block.typeOf(descriptor);
                pop((opcode >= 0xB4 ? 1 : 0) + (opcode == 0xB3 || opcode == 0xB5 ? (type.isWide() ? 2 : 1) : 0));
                if (opcode == 0xB2 || opcode == 0xB4) {
                    push(type);
                }
            } else {
                pop(Block.argumentSize(descriptor));
                if (opcode != 0xB8 && opcode != 0xBA) {
                    initialize(pop(1));
                }
                final String result = descriptor.substring(descriptor.indexOf(')') + 1);
                if (!result.equals("V")) {
                    push(Block.typeOf(result));
                }
            }
        } else if (opcode == 0xBB) {
            push(new UninitializedOperand(8, offset,
                    constantPool.getClassName(ByteReader.readShort(code, offset + 1) & 0xFFFF)));
        } else if (opcode == 0xBC) {
            pop(1);
            push(Block.typeOf("[" + "ZCFDBSIJ".charAt(code[offset + 1] - 4)));
        } else if (opcode == 0xBD || opcode == 0xC0 || opcode == 0xC5) {
            // anewarray, checkcast and multianewarray, whose class may be an array.
            pop(opcode == 0xC5 ? code[offset + 3] & 0xFF : 1);
            final String name = constantPool.getClassName(ByteReader.readShort(code, offset + 1) & 0xFFFF);
            final String descriptor = name.charAt(0) == '[' ? name : "L" + name + ";";
            push(Block.typeOf(opcode == 0xBD ? "[" + descriptor : descriptor));
        } else if (opcode < EFFECTS.length() / 2) {
            pop(EFFECTS.charAt(2 * opcode) - '0');
            final int tag = "-IFDJN".indexOf(EFFECTS.charAt(2 * opcode + 1));
            if (tag > 0) {
                push(new MergeableOperand(tag));
            }
        }
        return Block.instructionLength(offset, code);
    }

    private void push(final Operand type) {
        stackTypes[stackDepth++] = type;
        if (type.isWide()) {
            stackTypes[stackDepth++] = blank;
        }
    }

    /** Takes the given number of entries off the stack and returns the lowest of them, blank for none. */
    private Operand pop(final int entries) {
        stackDepth -= entries;
        return entries > 0 ? stackTypes[stackDepth] : blank;
    }

    /** Stores a type in a local; a long or a double takes the next one too, and a store over half of one clears the other. */
    private void store(final int local, final Operand type) {
        if (local > 0 && localTypes[local - 1].isWide()) {
            localTypes[local - 1] = blank;
        }
        localTypes[local] = type;
        if (type.isWide()) {
            localTypes[local + 1] = blank;
        }
    }

    /** Turns an uninitialized receiver of a constructor call, with every copy of it, into its class. */
    private void initialize(final Operand receiver) {
        if (receiver instanceof UninitializedOperand) {
            final Operand type = new ClassOperand(((UninitializedOperand) receiver).className);
            for (int index = 0; index < stackDepth; index++) {
                stackTypes[index] = receiver.matches(stackTypes[index]) ? type : stackTypes[index];
            }
            for (int index = 0; index < localTypes.length; index++) {
                localTypes[index] = receiver.matches(localTypes[index]) ? type : localTypes[index];
            }
        }
    }
}
