package selrovo;

import java.util.ArrayList;

public class StackMapFrameWriter extends CodeBuilderBase {
    public static StackMapTableAttribute create(ClassRepository classRepository, MemberInfo memberInfo)
            throws AttributeNames {
        CodeAttribute codeAttribute = memberInfo.getCode();

        if (codeAttribute == null) {
            return null;
        }

        Block[] blocks;
        try {
            blocks = Block.createBlocks(memberInfo, codeAttribute, true);
        } catch (BlockException e) {
            // Code that can't be split into blocks is left alone.
            blocks = null;
        }

        if (blocks == null) {
            // Don't modify code without block information.
            return null;
        }

        StackMapFrameWriter stackMapFrameWriter =
                new StackMapFrameWriter(classRepository, memberInfo, codeAttribute);

        // Process the code for all blocks.
        try {
            stackMapFrameWriter.resolveBlocks(blocks, codeAttribute.getBytes());
        } catch (AttributeNames e) {
            throw new AttributeNames(memberInfo, e);
        }

        // Create a StackMapTable attribute for these blocks.
        return stackMapFrameWriter.buildCode(blocks);
    }


    public static StackMapAttribute createMasked(ClassRepository classRepository, MemberInfo memberInfo)
            throws AttributeNames {
        CodeAttribute codeAttribute = memberInfo.getCode();

        if (codeAttribute == null) {
            return null;
        }

        Block[] blocks;
        try {
            blocks = Block.createBlocks(memberInfo, codeAttribute, true);
        } catch (BlockException e) {
            // Code that can't be split into blocks is left alone.
            blocks = null;
        }

        if (blocks == null) {
            // Don't modify code without block information.
            return null;
        }

        StackMapFrameWriter stackMapFrameWriter =
                new StackMapFrameWriter(classRepository, memberInfo, codeAttribute);

        // Process the code for all blocks.
        try {
            stackMapFrameWriter.resolveBlocks(blocks, codeAttribute.getBytes());
        } catch (AttributeNames e) {
            throw new AttributeNames(memberInfo, e);
        }

        // Create a stack map frame with a mask of these blocks.
        return stackMapFrameWriter.buildWithMask(memberInfo.getConstantPool(), blocks);
    }


    public StackMapFrameWriter(ClassRepository classRepository,
                               MemberInfo memberInfo,
                               CodeAttribute codeAttribute) {
        super(classRepository,
                memberInfo.getConstantPool(),
                codeAttribute.getMaxStack(),
                codeAttribute.getMaxLocals(),
                Block.argumentSize(memberInfo.getDescriptor()));
    }


    protected StackMapFrameWriter(StackMapFrameWriter stackMapFrameWriter) {
        super(stackMapFrameWriter);
    }


    /**
     * Processes the given blocks, pads the ones that weren't reached
     * and collects the labels of the processed ones.
     */
    void resolveBlocks(Block[] blocks, byte[] modifiedBytes)
            throws AttributeNames {
        // Immediately start processing the first block.
        processBlock(modifiedBytes, blocks[0]);

        // Pad the blocks that weren't processed.
        fixupBlocks(modifiedBytes, blocks);

        // Collect the labels of the processed blocks.
        try {
            collectLabels(modifiedBytes, blocks);
        } catch (ChainedException e) {
            throw new AttributeNames(decode(26362, -29285), e);
        }
    }


    /**
     * Recursively processes the body of the given block, following its
     * successors and exception handlers.
     *
     * @param modifiedBytes the modified bytes with block bodies.
     * @param block         the block to be processed.
     */
    private void processBlock(byte[] modifiedBytes, Block block)
            throws AttributeNames {
        // Take over the block's stack types.
        copyOperands(block.stackSize, block.stack, stackTypes);

        stackDepth = block.stackSize;

        // Take over the block's local variable types.
        copyOperands(block.locals.length, block.locals, localTypes);

        // Process the block's exception handlers.
        processHandlers(modifiedBytes, block.handlers);

        // Walk over all instructions in the block,
        // processing the exception handlers again after each one.
        int index = block.offset;
        int blockEnd = index + block.length;
        while (index < blockEnd) {
            index += instructionLength(index, modifiedBytes);

            processHandlers(modifiedBytes, block.handlers);
        }

        // And now let's process the block's successors.
        if (block.successors != null) {
            for (int successorIndex = 0; successorIndex < block.successors.length; successorIndex++) {
                Block successor = block.successors[successorIndex];

                // Merge the types into a processed block, and walk it
                // again only where that changed them.
                if (successor.isProcessed()) {
                    if (mergeTypes(successor, true)) {
                        new StackMapFrameWriter(this).processBlock(modifiedBytes,
                                successor);
                    }
                } else {
                    addFrame(successor);

                    // Process the successor immediately.
                    new StackMapFrameWriter(this).processBlock(modifiedBytes,
                            successor);
                }
            }
        }
    }


    /**
     * Recursively processes the given chain of exception handlers and their blocks.
     *
     * @param modifiedBytes the modified bytes with block bodies.
     * @param handlers      the chain of exception handlers to be processed.
     */
    private void processHandlers(byte[] modifiedBytes, HandlerEdge handlers)
            throws AttributeNames {
        while (handlers != null) {
            Block handlerBlock = handlers.target;

            // Merge the types into a processed block, and walk it again
            // only where that changed them.
            if (handlerBlock.isProcessed()) {
                boolean changed = mergeTypes(handlerBlock, false);

                // The handler block needs at least one stack entry.
                if (handlerBlock.stackSize < 1) {
                    throw new AttributeNames(decode(26360, -23175) + handlers.catchType);
                }

                // Merge the catch type into the first stack entry.
                if (mergeInto(handlerBlock.stack, 0, classOperandAt(handlers.catchType)) | changed) {
                    new StackMapFrameWriter(this).processBlock(modifiedBytes,
                            handlerBlock);
                }
            } else {
                // Add a stack map frame at its entry point.
                addFrameAt(handlerBlock, handlers.catchType);

                // Process the handler block immediately.
                new StackMapFrameWriter(this).processBlock(modifiedBytes,
                        handlerBlock);
            }

            handlers = handlers.next;
        }
    }


    /**
     * Merges the current local variable types, and optionally the current
     * stack types, into the given block, and returns whether they changed.
     */
    private boolean mergeTypes(Block block,
                               boolean mergeStack)
            throws AttributeNames {
        // Set the merged local variable types.
        int maximumLocals = localTypes.length;
        boolean changed = false;

        for (int index = 0; index < maximumLocals; index++) {
            changed |= mergeInto(block.locals, index,
                    pick(localTypes, maximumLocals, index));
        }

        if (mergeStack) {
            // Set the merged stack entry types.
            for (int index = 0; index < stackDepth; index++) {
                changed |= mergeInto(block.stack, index, stackTypes[index]);
            }
        }

        return changed;
    }


    /**
     * Merges a type into the given entry, and returns whether the entry changed.
     */
    private boolean mergeInto(Operand[] types, int index, Operand incoming)
            throws AttributeNames {
        Operand current = types[index];
        int tag = current.tag();

        types[index] = mergeOperand(incoming, current);

        return types[index] == current ?
                current.tag() != tag :
                !types[index].matches(current);
    }


    /**
     * Merges two types from arriving paths.
     */
    private Operand mergeOperand(Operand incoming,
                                 Operand current)
            throws AttributeNames {
        // Do we have to compute the merged type at all?
        if (incoming == current) {
            return current;
        }

        // A class or array type stays where the other path brings null or
        // the same type, becomes the common supertype where it brings
        // another class or array type, and becomes top otherwise.
        if (current instanceof ClassOperand ||
                current instanceof ArrayOperand) {
            if (incoming.tag() == 5 || incoming.matches(current)) {
                return current;
            }
            try {
                return incoming instanceof ClassOperand ?
                        Block.typeOf(commonType(descriptorOf(current), descriptorOf(incoming))) :
                        blank;
            } catch (ChainedException e) {
                throw new AttributeNames(e.getMessage(), e);
            }
        }

        // Null takes the class or array type that the other path brings.
        if (current.tag() == 5 && incoming instanceof ClassOperand) {
            return incoming;
        }

        // Merge the receiving type into a mergeable type.
        if (current instanceof MergeableOperand) {
            MergeableOperand mergeable =
                    (MergeableOperand) current;

            mergeable.merge(incoming);
            return current;
        }

        // We shouldn't get here.
        throw new RuntimeException(decode(26361, 27255));
    }


    private static String descriptorOf(Operand type) {
        String className = ((ClassOperand) type).className;
        return type instanceof ArrayOperand ? className : "L" + className + ";";
    }


    /**
     * Returns the descriptor of the nearest common supertype of two
     * different object types, given by their descriptors.
     */
    private String commonType(String first, String second)
            throws ChainedException {
        if (first.equals(second)) {
            return first;
        }

        // Arrays of objects or arrays: an array of the components' common type.
        if (first.charAt(0) == '[' && second.charAt(0) == '[' &&
                "L[".indexOf(first.charAt(1)) >= 0 && "L[".indexOf(second.charAt(1)) >= 0) {
            return "[" + commonType(first.substring(1), second.substring(1));
        }

        // Any other array meets a different type in Object.
        if (first.charAt(0) == '[' || second.charAt(0) == '[') {
            return "Ljava/lang/Object;";
        }

        // The first class's nearest superclass that the second one is assignable to.
        ClassEntry firstClass = repository.findClass(TypeResolver.toBinaryName(first.substring(1, first.length() - 1)));
        ClassEntry secondClass = repository.findClass(TypeResolver.toBinaryName(second.substring(1, second.length() - 1)));
        while (!secondClass.isAssignableTo(firstClass)) {
            firstClass = firstClass.getSuperclass();
        }
        return "L" + firstClass.getClassData().name + ";";
    }


    /**
     * Adds a stack map frame at the given block.
     */
    private void addFrame(Block block) throws AttributeNames {
        Operand[] frameStack = Operand.newArray(stackTypes.length);
        int stackCount = stackDepth;
        countLive(stackCount, stackTypes, frameStack);

        emitFrame(block, stackCount, frameStack);
    }


    /**
     * Adds a stack map frame with a single class type on the stack
     * at the given block.
     */
    private void addFrameAt(Block block, int catchType) throws AttributeNames {
        Operand[] frameStack = Operand.newArray(stackTypes.length);
        frameStack[0] = classOperandAt(catchType).reduce();

        emitFrame(block, 1, frameStack);
    }


    private ClassOperand classOperandAt(int classIndex) {
        String className;
        if (classIndex == 0) {
            className = decode(26363, 29475);
        } else {
            className = constantPool.getClassName(classIndex);
        }

        return new ClassOperand(className);
    }


    /**
     * Sets the frame of the given block from the given stack types and
     * the current local variable types.
     */
    private void emitFrame(Block block, int stackCount, Operand[] frameStack) throws AttributeNames {
        int maximumLocals = localTypes.length;
        Operand[] frameLocals = Operand.newArray(maximumLocals);
        int localCount = countLive(maximumLocals, localTypes, frameLocals);
        block.setFrame(stackCount, frameStack, localCount, frameLocals);
    }


    /**
     * Reduces the given array of types into the given array. A category 2
     * type that isn't followed by a blank entry is replaced by a blank entry.
     *
     * @param types          the array of types that is to be reduced.
     * @param reducedTypes   the array that receives the reduced types.
     * @return the number of entries up to the last non-blank type, with
     * both entries of a category 2 type, or 0 if all types are blank.
     */
    protected static int countLive(int maximumTypes, Operand[] types, Operand[] reducedTypes) {
        int lastLiveIndex = -1;

        for (int index = 0; index < maximumTypes; index++) {
            Operand operand = pick(types, maximumTypes, index);
            reducedTypes[index] = operand.reduce();

            if (operand != blank) {
                lastLiveIndex = index + (operand.isWide() ? 1 : 0);
            }
        }

        return lastLiveIndex + 1;
    }


    /**
     * Copies the given number of type entries.
     */
    protected static void copyOperands(int maximumTypes, Operand[] types, Operand[] targetTypes) {
        for (int index = 0; index < maximumTypes; index++) {
            targetTypes[index] = types[index];
        }
    }


    /**
     * Returns the type entry at the given index, or a blank entry if it is
     * of category 2 and isn't followed by a blank entry.
     * We don't check if the indices are valid.
     */
    private static Operand pick(Operand[] types, int maximumTypes, int index) {
        Operand operand = types[index];

        if (operand.isWide()) {
            return index + 1 < maximumTypes ?
                    types[index + 1] == blank ?
                            operand :
                            blank :
                    operand;
        }

        return operand;
    }


    private void fixupBlocks(byte[] modifiedBytes, Block[] blocks)
            throws AttributeNames {
        for (Block block : blocks) {
            // Don't fix blocks that were processed.
            if (!block.isProcessed()) {
                padBlock(modifiedBytes, block);

                // Also pad the block of its first exception handler.
                HandlerEdge handler =
                        block.handlers;

                if (handler != null) {
                    Block handlerBlock = handler.target;

                    if (!handlerBlock.isProcessed()) {
                        // Add a stack map frame at the handler.
                        addFrameAt(handlerBlock,
                                handler.catchType);

                        // Pad the handler block in a similar way.
                        padBlock(modifiedBytes, handlerBlock);

                        // Mark the handler block.
                        handlerBlock.mark = 1;
                    }
                }
            }
        }
    }


    /**
     * Overwrites the body of the given unreached block.
     */
    private void padBlock(byte[] modifiedBytes, Block block)
            throws AttributeNames {
        int blockOffset = block.offset;
        int padding =
                block.length - 3;

        if (padding < 0) // No room for a goto.
        {
            if (padding == -1) {
                // nop
                modifiedBytes[blockOffset] = 0;
            }

            // End the block with an athrow and add a frame for it.
            modifiedBytes[blockOffset + block.length - 1] = -65;
            block.mark = 1;
            addFrameAt(block, 0);

            return;
        }

        block.mark = 0;

        // Fill the block with nops.
        for (int index = 0; index < padding; index++) {
            modifiedBytes[blockOffset + index] = 0;
        }

        // End it with a goto back to the start of the block.
        modifiedBytes[blockOffset + padding] = -89;
        ByteReader.writeShort(-padding, modifiedBytes, blockOffset + padding + 1);
    }


    /**
     * Collects the labels of the local variable and stack types of all
     * processed blocks.
     */
    private void collectLabels(byte[] modifiedBytes, Block[] blocks)
            throws ChainedException, AttributeNames {
        ArrayList targetOffsets = new ArrayList();
        int maximumSourceOffset = 0;

        for (int index = 0; index < blocks.length; index++) {
            Block block = blocks[index];

            if (block.isProcessed()) {
                for (int frameIndex = 0; frameIndex < block.locals.length; frameIndex++) {
                    Operand operand = block.locals[frameIndex];
                    maximumSourceOffset =
                            operand.addLabels(targetOffsets, maximumSourceOffset, labelMap);
                }
                for (int stackOperandIndex = 0; stackOperandIndex < block.stackSize; stackOperandIndex++) {
                    Operand operand =
                            block.stack[stackOperandIndex];
                    maximumSourceOffset =
                            operand.addLabels(targetOffsets, maximumSourceOffset, labelMap);
                }
            }
        }
    }


    public StackMapTableAttribute buildCode(Block[] blocks) {
        StackMapTableWriter tableWriter =
                new StackMapTableWriter(32);

        int blockCount = blocks.length;
        Block previousBlock = blocks[0];
        int offsetDelta = previousBlock.length;

        if (previousBlock.mark > 0) {
            tableWriter.writeSameFrame(0);
            offsetDelta--;
        }

        for (int blockIndex = 1; blockIndex < blockCount; blockIndex++) {
            Block block = blocks[blockIndex];

            // Is this a label that we have to keep?
            if (needsFrame(block, blocks[blockIndex - 1])) {
                block.markLabel();
                writeTableFrame(tableWriter,
                        block,
                        matchLength(previousBlock.localCount,
                                previousBlock.locals,
                                block.localCount,
                                block.locals),
                        offsetDelta,
                        previousBlock);

                offsetDelta = block.length - 1;
                previousBlock = block;
            }
            // A block without a mark gets a plain frame; the next
            // frame still follows the locals of the previous one.
            else if (block.mark == 0) {
                tableWriter.writeSameFrame(offsetDelta);

                offsetDelta = block.length - 1;
            }
            // Otherwise just count the block's length.
            else {
                offsetDelta += block.length;
            }
        }

        // Create the StackMapTable attribute.
        return tableWriter.toAttribute(constantPool);
    }


    private boolean needsFrame(Block block, Block previousBlock) {
        int mark = block.mark;
        if (mark > 1) {
            return true;
        }
        if (mark < 1) {
            return false;
        }

        return previousBlock.forcesLabel;
    }


    private void writeTableFrame(StackMapTableWriter tableWriter,
                                 Block block,
                                 int localDifference,
                                 int offsetDelta,
                                 Block previousBlock) {
        int stackSize = block.stackSize;

        if (stackSize == 0 && localDifference == 0) {
            // Create a "same" frame.
            tableWriter.writeSameFrame(offsetDelta);
        } else if (stackSize == 0 && localDifference < 0 && localDifference >= -3) {
            // Create a "chop k last local variables" frame.
            tableWriter.writeChopFrame(offsetDelta, -localDifference);
        } else if (stackSize == 0 && localDifference > 0 && localDifference <= 3) {
            // Create an "append k local variables" frame.
            int[] localValues = new int[localDifference];

            tableWriter.writeAppendFrame(offsetDelta,
                    encodeRange(block.localCount - previousBlock.localCount,
                            previousBlock.localCount,
                            localValues,
                            block.locals),
                    localValues);
        } else if (stackSize == 1 && localDifference == 0) {
            // Create a "same locals, one stack entry" frame.
            Operand operand = block.stack[0];

            tableWriter.writeSameLocalsOneStackFrame(offsetDelta,
                    operand.tag(),
                    operand.constantIndex(constantPool));
        } else if (stackSize == 2 && localDifference == 0 &&
                block.stack[0].isWide()) {
            // Create a "same locals, one stack entry" frame
            // for a category 2 entry.
            Operand operand = block.stack[0];

            tableWriter.writeSameLocalsOneStackFrame(offsetDelta,
                    operand.tag(),
                    operand.constantIndex(constantPool));
        } else {
            // Create a full frame.
            int[] stackValues = new int[stackSize];
            int[] stackTags = encodeRange(stackSize, 0, stackValues, block.stack);
            int[] localValues = new int[block.localCount];

            tableWriter.writeFullFrame(offsetDelta,
                    encodeRange(block.localCount, 0, localValues, block.locals),
                    localValues,
                    stackTags,
                    stackValues);
        }
    }


    /**
     * Encodes the given range of operands, returning their tags and storing
     * their constant pool values in the given array.
     */
    private int[] encodeRange(int count,
                              int offset,
                              int[] values,
                              Operand[] operands) {
        int size = countPairs(operands,
                offset,
                offset + count);
        int[] typeTags = new int[size];
        int index = 0;

        for (int operandIndex = 0; operandIndex < count; operandIndex++) {
            Operand operand =
                    operands[offset + operandIndex];

            typeTags[index] = operand.tag();
            values[index] = operand.constantIndex(constantPool);

            if (operand.isWide()) {
                operandIndex++;
            }

            index++;
        }

        return typeTags;
    }


    /**
     * Compares the common initial types of the two given arrays of types.
     * Returns -100 if they don't match. Otherwise returns the number of
     * entries that the second array has in addition (positive), or minus the
     * number of entries that the first array has in addition (negative or
     * zero).
     *
     * @param firstLength  the number of types in the first array.
     * @param firstTypes   the first array of types.
     * @param secondLength the number of types in the second array.
     * @param secondTypes  the second array of types.
     * @return the difference in entries, or -100.
     */
    private static int matchLength(int firstLength,
                                   Operand[] firstTypes,
                                   int secondLength,
                                   Operand[] secondTypes) {
        int lengthDifference = secondLength - firstLength;

        int commonLength =
                lengthDifference <= 0 ? secondLength : firstLength;

        if (!allMatch(firstTypes, secondTypes, commonLength)) {
            return -100;
        }

        if (lengthDifference > 0) {
            // Report the number of additional entries in the second array.
            return countPairs(secondTypes, commonLength, secondLength);
        }

        // Report the negative number of additional entries in the first array.
        return -countPairs(firstTypes, commonLength, firstLength);
    }


    /**
     * Returns whether the given arrays of types have the first given number
     * of types in common. We don't check if the arrays have enough entries.
     *
     * @param firstTypes  the first array of types.
     * @param secondTypes the second array of types.
     * @param count       the number of types to be matched.
     * @return whether the two arrays types match.
     */
    private static boolean allMatch(Operand[] firstTypes,
                                    Operand[] secondTypes,
                                    int count) {
        for (int matchIndex = 0; matchIndex < count; matchIndex++) {
            if (!firstTypes[matchIndex].matches(secondTypes[matchIndex])) {
                return false;
            }
        }

        return true;
    }


    /**
     * Computes the number of type entries for the given range of types,
     * counting a category 2 type as a single entry.
     *
     * @param types the array of types.
     * @param from  the first type to count.
     * @param to    the offset of the type after the last one to count.
     * @return the number of entries.
     **/
    private static int countPairs(Operand[] types, int from, int to) {
        int count = 0;

        while (from < to) {
            Operand operand = types[from++];
            count++;

            if (operand.isWide())
            // Skip a type entry.
            {
                from++;
            }
        }

        return count;
    }


    /**
     * Serializes the stack map frames for the given blocks.
     * Returns null if no frames are needed.
     */
    public StackMapAttribute buildWithMask(ConstantPool targetConstantPool, Block[] blocks) {
        FrameBuffer frameBuffer = new FrameBuffer();

        int blockCount = blocks.length;

        // Collect and count the stack map frames.
        boolean[] hasFrame =
                new boolean[blockCount];
        int frameCount = 0;

        // Does the head block have a mark?
        Block block = blocks[0];
        hasFrame[0] = block.mark > 0;

        frameCount += hasFrame[0] ? 1 : 0;

        for (int blockIndex = 1; blockIndex < blockCount; blockIndex++) {
            block = blocks[blockIndex];

            // A block that padBlock fills with a goto is that goto's target.
            if (hasFrame[blockIndex] =
                    block.mark == 0 || needsFrame(block, blocks[blockIndex - 1])) {
                block.markLabel();
                frameCount++;
            }
        }

        // No stack map frames? Let's skip the attribute.
        if (frameCount == 0) {
            return null;
        }

        frameBuffer.writeShort(frameCount);

        for (int blockIndex = 0; blockIndex < blockCount; blockIndex++) {
            if (hasFrame[blockIndex]) {
                // Write the relevant stack map frame.
                writeFrame(frameBuffer,
                        targetConstantPool,
                        blocks[blockIndex].offset,
                        blocks[blockIndex]);
            }
        }

        return frameBuffer.toAttribute(targetConstantPool);
    }


    private void writeFrame(FrameBuffer frameBuffer,
                            ConstantPool constantPool,
                            int offset,
                            Block block) {
        frameBuffer.writeShort(offset);
        writeOperands(frameBuffer,
                constantPool,
                block.locals,
                block.localCount);
        writeOperands(frameBuffer,
                constantPool,
                block.stack,
                block.stackSize);
    }


    private void writeOperands(FrameBuffer frameBuffer,
                               ConstantPool constantPool,
                               Operand[] operands,
                               int operandCount) {
        // Count the number of types, with cat-2 types as a single entry.
        int typeCount = operandCount;

        for (int operandIndex = 0; operandIndex < operandCount; operandIndex++) {
            Operand operand =
                    operands[operandIndex];

            if (operand != null && operand.isWide()) {
                typeCount--;
                operandIndex++;
            }
        }

        frameBuffer.writeShort(typeCount);

        for (int operandIndex = 0; operandIndex < operandCount; operandIndex++) {
            Operand operand =
                    operands[operandIndex];

            frameBuffer.writeType(operand.tag(),
                    operand.constantIndex(constantPool));

            if (operand.isWide()) {
                operandIndex++;
            }
        }
    }


    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[4];
        int storedIndex = 0;
        String encodedText = "";
        int textLength = ""
                .length();
        char partLength = '\u001f';
        int relativeIndex = -1;
        int key = 101;
        boolean lastPart = false;

        while (true) {
            relativeIndex++;
            char[] characters = encodedText.substring(relativeIndex, Math.min(relativeIndex + partLength, textLength)).toCharArray();
            int index = 0;

            while (index < characters.length) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 96;
                        break;
                }

                characters[index] = (char) (characters[index] ^ (key ^ mask));
                index++;
            }

            strings[storedIndex++] = new String(characters).intern();

            if ((relativeIndex += partLength) < textLength) {
                partLength = encodedText.charAt(relativeIndex);
                continue;
            }

            if (lastPart) {
                break;
            }

            // Continue with the second part, which uses another key.
            encodedText = "";
            textLength = ""
                    .length();
            partLength = '\u0013';
            relativeIndex = -1;
            key = 97;
            lastPart = true;
        }

        encodedStrings = strings;
        decodedStrings = new String[4];
        java.util.Arrays.fill(decodedStrings, "");
    }

    private static String decode(int slotKey, int seed) {
        int index = (slotKey ^ 0x66f9) & 0xffff;

        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();

            // Pick the key from the first character.
            int key;

            switch (chars[0] & 0xff) {
                case 0:
                    key = 167;
                    break;
                case 1:
                    key = 197;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 230;
                    break;
                case 4:
                    key = 170;
                    break;
                case 5:
                    key = 86;
                    break;
                case 6:
                    key = 140;
                    break;
                case 7:
                    key = 126;
                    break;
                case 8:
                    key = 131;
                    break;
                case 9:
                    key = 8;
                    break;
                case 10:
                    key = 200;
                    break;
                case 11:
                    key = 149;
                    break;
                case 12:
                    key = 247;
                    break;
                case 13:
                    key = 7;
                    break;
                case 14:
                    key = 23;
                    break;
                case 15:
                    key = 6;
                    break;
                case 16:
                    key = 163;
                    break;
                case 17:
                    key = 28;
                    break;
                case 18:
                    key = 103;
                    break;
                case 19:
                    key = 39;
                    break;
                case 20:
                    key = 78;
                    break;
                case 21:
                    key = 157;
                    break;
                case 22:
                    key = 70;
                    break;
                case 23:
                    key = 84;
                    break;
                case 24:
                    key = 190;
                    break;
                case 25:
                    key = 12;
                    break;
                case 26:
                    key = 164;
                    break;
                case 27:
                    key = 138;
                    break;
                case 28:
                    key = 180;
                    break;
                case 29:
                    key = 173;
                    break;
                case 30:
                    key = 147;
                    break;
                case 31:
                    key = 205;
                    break;
                case 32:
                    key = 115;
                    break;
                case 33:
                    key = 195;
                    break;
                case 34:
                    key = 162;
                    break;
                case 35:
                    key = 97;
                    break;
                case 36:
                    key = 93;
                    break;
                case 37:
                    key = 134;
                    break;
                case 38:
                    key = 142;
                    break;
                case 39:
                    key = 152;
                    break;
                case 40:
                    key = 224;
                    break;
                case 41:
                    key = 91;
                    break;
                case 42:
                    key = 38;
                    break;
                case 43:
                    key = 165;
                    break;
                case 44:
                    key = 21;
                    break;
                case 45:
                    key = 242;
                    break;
                case 46:
                    key = 67;
                    break;
                case 47:
                    key = 210;
                    break;
                case 48:
                    key = 254;
                    break;
                case 49:
                    key = 18;
                    break;
                case 50:
                    key = 99;
                    break;
                case 51:
                    key = 109;
                    break;
                case 52:
                    key = 207;
                    break;
                case 53:
                    key = 62;
                    break;
                case 54:
                    key = 125;
                    break;
                case 55:
                    key = 229;
                    break;
                case 56:
                    key = 153;
                    break;
                case 57:
                    key = 107;
                    break;
                case 58:
                    key = 252;
                    break;
                case 59:
                    key = 106;
                    break;
                case 60:
                    key = 90;
                    break;
                case 61:
                    key = 251;
                    break;
                case 62:
                    key = 66;
                    break;
                case 63:
                    key = 133;
                    break;
                case 64:
                    key = 220;
                    break;
                case 65:
                    key = 79;
                    break;
                case 66:
                    key = 63;
                    break;
                case 67:
                    key = 40;
                    break;
                case 68:
                    key = 42;
                    break;
                case 69:
                    key = 159;
                    break;
                case 70:
                    key = 209;
                    break;
                case 71:
                    key = 179;
                    break;
                case 72:
                    key = 10;
                    break;
                case 73:
                    key = 222;
                    break;
                case 74:
                    key = 95;
                    break;
                case 75:
                    key = 64;
                    break;
                case 76:
                    key = 235;
                    break;
                case 77:
                    key = 117;
                    break;
                case 78:
                    key = 208;
                    break;
                case 79:
                    key = 3;
                    break;
                case 80:
                    key = 33;
                    break;
                case 81:
                    key = 239;
                    break;
                case 82:
                    key = 29;
                    break;
                case 83:
                    key = 186;
                    break;
                case 84:
                    key = 212;
                    break;
                case 85:
                    key = 68;
                    break;
                case 86:
                    key = 44;
                    break;
                case 87:
                    key = 54;
                    break;
                case 88:
                    key = 161;
                    break;
                case 89:
                    key = 213;
                    break;
                case 90:
                    key = 1;
                    break;
                case 91:
                    key = 218;
                    break;
                case 92:
                    key = 47;
                    break;
                case 93:
                    key = 136;
                    break;
                case 94:
                    key = 202;
                    break;
                case 95:
                    key = 130;
                    break;
                case 96:
                    key = 89;
                    break;
                case 97:
                    key = 51;
                    break;
                case 98:
                    key = 52;
                    break;
                case 99:
                    key = 166;
                    break;
                case 100:
                    key = 243;
                    break;
                case 101:
                    key = 187;
                    break;
                case 102:
                    key = 240;
                    break;
                case 103:
                    key = 77;
                    break;
                case 104:
                    key = 144;
                    break;
                case 105:
                    key = 227;
                    break;
                case 106:
                    key = 174;
                    break;
                case 107:
                    key = 185;
                    break;
                case 108:
                    key = 69;
                    break;
                case 109:
                    key = 132;
                    break;
                case 110:
                    key = 20;
                    break;
                case 111:
                    key = 146;
                    break;
                case 112:
                    key = 232;
                    break;
                case 113:
                    key = 116;
                    break;
                case 114:
                    key = 221;
                    break;
                case 115:
                    key = 75;
                    break;
                case 116:
                    key = 19;
                    break;
                case 117:
                    key = 189;
                    break;
                case 118:
                    key = 61;
                    break;
                case 119:
                    key = 135;
                    break;
                case 120:
                    key = 204;
                    break;
                case 121:
                    key = 199;
                    break;
                case 122:
                    key = 11;
                    break;
                case 123:
                    key = 148;
                    break;
                case 124:
                    key = 171;
                    break;
                case 125:
                    key = 137;
                    break;
                case 126:
                    key = 177;
                    break;
                case 127:
                    key = 59;
                    break;
                case 128:
                    key = 156;
                    break;
                case 129:
                    key = 122;
                    break;
                case 130:
                    key = 55;
                    break;
                case 131:
                    key = 35;
                    break;
                case 132:
                    key = 5;
                    break;
                case 133:
                    key = 85;
                    break;
                case 134:
                    key = 108;
                    break;
                case 135:
                    key = 184;
                    break;
                case 136:
                    key = 238;
                    break;
                case 137:
                    key = 143;
                    break;
                case 138:
                    key = 114;
                    break;
                case 139:
                    key = 13;
                    break;
                case 140:
                    key = 111;
                    break;
                case 141:
                    key = 22;
                    break;
                case 142:
                    key = 43;
                    break;
                case 143:
                    key = 193;
                    break;
                case 144:
                    key = 58;
                    break;
                case 145:
                    key = 56;
                    break;
                case 146:
                    key = 150;
                    break;
                case 147:
                    key = 175;
                    break;
                case 148:
                    key = 88;
                    break;
                case 149:
                    key = 249;
                    break;
                case 150:
                    key = 226;
                    break;
                case 151:
                    key = 194;
                    break;
                case 152:
                    key = 27;
                    break;
                case 153:
                    key = 72;
                    break;
                case 154:
                    key = 41;
                    break;
                case 155:
                    key = 57;
                    break;
                case 156:
                    key = 127;
                    break;
                case 157:
                    key = 15;
                    break;
                case 158:
                    key = 223;
                    break;
                case 159:
                    key = 98;
                    break;
                case 160:
                    key = 71;
                    break;
                case 161:
                    key = 181;
                    break;
                case 162:
                    key = 128;
                    break;
                case 163:
                    key = 32;
                    break;
                case 164:
                    key = 141;
                    break;
                case 165:
                    key = 155;
                    break;
                case 166:
                    key = 83;
                    break;
                case 167:
                    key = 154;
                    break;
                case 168:
                    key = 151;
                    break;
                case 169:
                    key = 188;
                    break;
                case 170:
                    key = 94;
                    break;
                case 171:
                    key = 176;
                    break;
                case 172:
                    key = 216;
                    break;
                case 173:
                    key = 225;
                    break;
                case 174:
                    key = 250;
                    break;
                case 175:
                    key = 192;
                    break;
                case 176:
                    key = 237;
                    break;
                case 177:
                    key = 37;
                    break;
                case 178:
                    key = 219;
                    break;
                case 179:
                    key = 234;
                    break;
                case 180:
                    key = 231;
                    break;
                case 181:
                    key = 31;
                    break;
                case 182:
                    key = 178;
                    break;
                case 183:
                    key = 168;
                    break;
                case 184:
                    key = 160;
                    break;
                case 185:
                    key = 228;
                    break;
                case 186:
                    key = 74;
                    break;
                case 187:
                    key = 73;
                    break;
                case 188:
                    key = 26;
                    break;
                case 189:
                    key = 2;
                    break;
                case 190:
                    key = 121;
                    break;
                case 191:
                    key = 139;
                    break;
                case 192:
                    key = 17;
                    break;
                case 193:
                    key = 244;
                    break;
                case 194:
                    key = 14;
                    break;
                case 195:
                    key = 102;
                    break;
                case 196:
                    key = 110;
                    break;
                case 197:
                    key = 34;
                    break;
                case 198:
                    key = 30;
                    break;
                case 199:
                    key = 191;
                    break;
                case 200:
                    key = 24;
                    break;
                case 201:
                    key = 120;
                    break;
                case 202:
                    key = 76;
                    break;
                case 203:
                    key = 9;
                    break;
                case 204:
                    key = 145;
                    break;
                case 205:
                    key = 4;
                    break;
                case 206:
                    key = 203;
                    break;
                case 207:
                    key = 81;
                    break;
                case 208:
                    key = 65;
                    break;
                case 209:
                    key = 112;
                    break;
                case 210:
                    key = 25;
                    break;
                case 211:
                    key = 36;
                    break;
                case 212:
                    key = 101;
                    break;
                case 213:
                    key = 201;
                    break;
                case 214:
                    key = 45;
                    break;
                case 215:
                    key = 104;
                    break;
                case 216:
                    key = 198;
                    break;
                case 217:
                    key = 123;
                    break;
                case 218:
                    key = 182;
                    break;
                case 219:
                    key = 82;
                    break;
                case 220:
                    key = 16;
                    break;
                case 221:
                    key = 211;
                    break;
                case 222:
                    key = 183;
                    break;
                case 223:
                    key = 87;
                    break;
                case 224:
                    key = 236;
                    break;
                case 225:
                    key = 50;
                    break;
                case 226:
                    key = 253;
                    break;
                case 227:
                    key = 80;
                    break;
                case 228:
                    key = 196;
                    break;
                case 229:
                    key = 129;
                    break;
                case 230:
                    key = 206;
                    break;
                case 231:
                    key = 248;
                    break;
                case 232:
                    key = 46;
                    break;
                case 233:
                    key = 214;
                    break;
                case 234:
                    key = 169;
                    break;
                case 235:
                    key = 215;
                    break;
                case 236:
                    key = 124;
                    break;
                case 237:
                    key = 53;
                    break;
                case 238:
                    key = 0;
                    break;
                case 239:
                    key = 246;
                    break;
                case 240:
                    key = 255;
                    break;
                case 241:
                    key = 118;
                    break;
                case 242:
                    key = 113;
                    break;
                case 243:
                    key = 233;
                    break;
                case 244:
                    key = 100;
                    break;
                case 245:
                    key = 217;
                    break;
                case 246:
                    key = 48;
                    break;
                case 247:
                    key = 241;
                    break;
                case 248:
                    key = 158;
                    break;
                case 249:
                    key = 245;
                    break;
                case 250:
                    key = 119;
                    break;
                case 251:
                    key = 49;
                    break;
                case 252:
                    key = 105;
                    break;
                case 253:
                    key = 96;
                    break;
                case 254:
                    key = 172;
                    break;
                default:
                    key = 60;
                    break;
            }

            int key1 = (seed & 0xff) - key;
            if (key1 < 0) {
                key1 += 256;
            }

            int key2 = ((seed & 0xffff) >>> 8) - key;
            if (key2 < 0) {
                key2 += 256;
            }

            for (int i = 0; i < chars.length; i++) {
                char currentChar = chars[i];
                int currentIndex = i % 2;

                if (currentIndex == 0) {
                    chars[i] = (char) (currentChar ^ key1);
                    key1 = ((key1 >>> 3 | key1 << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (currentChar ^ key2);
                    key2 = ((key2 >>> 3 | key2 << 5) ^ chars[i]) & 0xff;
                }
            }

            decodedStrings[index] = new String(chars).intern();
        }

        return decodedStrings[index];
    }
}
