package selrovo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An object whose constructor hasn't run yet: tag 8 for one that a new instruction made, its offset the value that
 * the frame writes, or tag 6 for a constructor's this. Its constructor call turns it into its class.
 */
public class UninitializedOperand extends MergeableOperand {
    final int offset;
    final String className;

    UninitializedOperand(final int tag, final int offset, final String className) {
        super(tag);
        this.offset = offset;
        this.className = className;
    }

    @Override
    Operand reduce() {
        return tag() == 0 ? CodeBuilderBase.blank : new UninitializedOperand(tag(), offset, className);
    }

    @Override
    int constantIndex(final ConstantPool pool) {
        return offset;
    }

    @Override
    boolean matches(final Operand other) {
        return other instanceof UninitializedOperand && other.tag() == tag()
                && ((UninitializedOperand) other).offset == offset;
    }

    @Override
    int addLabels(final ArrayList targetOffsets, final int maximumSourceOffset, final HashMap labelMap) {
        if (tag() != 8) {
            return maximumSourceOffset;
        }
        targetOffsets.add(offset);
        return Math.max(maximumSourceOffset, offset);
    }
}
