package selrovo;

/** A type that is neither a class nor an array: top, int, float, double, long, null or uninitialized. */
public class MergeableOperand extends Operand {
    private int tag;

    MergeableOperand(final int tag) {
        this.tag = tag;
    }

    @Override
    int tag() {
        return tag;
    }

    /** Each frame keeps an entry of its own, since a merge changes it; top stays the blank entry. */
    @Override
    Operand reduce() {
        return tag == 0 ? CodeBuilderBase.blank : new MergeableOperand(tag);
    }

    /** Merges the type that another path brings: where the two differ, the entry becomes top. */
    void merge(final Operand other) {
        if (!matches(other)) {
            tag = 0;
        }
    }
}
