package selrovo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** The verification type of one stack or local entry, tagged as the class-file format numbers them. */
public abstract class Operand {
    /** Returns an array of the given size, filled with the blank entry. */
    static Operand[] newArray(final int size) {
        final Operand[] operands = new Operand[size];
        Arrays.fill(operands, CodeBuilderBase.blank);
        return operands;
    }

    abstract int tag();

    /** Returns the entry that a frame keeps for this type. */
    Operand reduce() {
        return this;
    }

    /** Returns whether the type takes two entries: long and double. */
    boolean isWide() {
        return tag() == 3 || tag() == 4;
    }

    /** Returns the pool index that the frame writes after the tag, 0 for none. */
    int constantIndex(final ConstantPool pool) {
        return 0;
    }

    boolean matches(final Operand other) {
        return tag() == other.tag();
    }

    /** Adds the code offsets that the type refers to, and returns the largest offset so far; only an uninitialized type has one. */
    int addLabels(final ArrayList targetOffsets, final int maximumSourceOffset, final HashMap labelMap) {
        return maximumSourceOffset;
    }
}
