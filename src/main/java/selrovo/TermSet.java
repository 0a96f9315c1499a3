package selrovo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A value known by a single term; TermUnion is one known by several. */
public class TermSet {
    /** The set that a value falls back to when its terms have nothing left in common. */
    public static final TermSet DEFAULT = new TermSet(new Term("java/lang/Object"));
    /** The set that intersect leaves any set unchanged by. */
    public static final TermSet ALL = new TermSet(null);
    /** The set that intersect turns any set into. */
    public static final TermSet NOTHING = new TermSet(null);

    private final Term term;

    public TermSet(final Term term) {
        this.term = term;
    }

    public static TermSet of(final Term term) {
        return new TermSet(term);
    }

    public Term getTerm() {
        return term;
    }

    public TermSet getOther() {
        return null;
    }

    public int getCount() {
        return 1;
    }

    public boolean isBottom() {
        return this == NOTHING;
    }

    /** Answers whether the set changed since the last call; a single term never does. */
    boolean consumeChanged() {
        return false;
    }

    /** Answers whether other's term stands on this set's term: whether other fits where this set is expected. */
    public boolean add(final TermSet other) {
        return collectSubterms(other.getTerm(), null).containsKey(term.key());
    }

    public boolean isComplete() {
        return true;
    }

    /** Returns the terms that both sets stand on: one as its own set, several as a TermUnion, none as DEFAULT. */
    public TermSet intersect(final TermSet other) {
        if (other == this || other == ALL || other == null) {
            return this;
        } else if (this == ALL) {
            return other;
        } else if (this == NOTHING || other == NOTHING) {
            return NOTHING;
        } else if (other instanceof TermUnion) {
            return other.intersect(this);
        } else if (add(other)) {
            return this;
        } else if (other.add(this)) {
            return other;
        }
        final Map shared = combine(collectSubterms(term, null), collectSubterms(other.term, null));
        if (shared.isEmpty()) {
            return DEFAULT;
        }
        return shared.size() == 1 ? of((Term) shared.values().iterator().next()) : new TermUnion(shared);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        final Term other = ((TermSet) obj).term;
        return term == null ? other == null : other != null && term.key().equals(other.key());
    }

    @Override
    public int hashCode() {
        return term == null ? 0 : term.key().hashCode();
    }

    @Override
    public String toString() {
        return term == null ? super.toString() : term.key();
    }

    /** Adds the term and every term it stands on to the map, keyed by key(); makes the map when given null. */
    static Map collectSubterms(final Term term, Map map) {
        if (map == null) {
            map = new HashMap();
        }
        map.put(term.key(), term);
        for (final Term parent : term.parents) {
            collectSubterms(parent, map);
        }
        return map;
    }

    /** Returns the entries that the two maps share. */
    static Map combine(final Map left, final Map right) {
        final Map shared = new HashMap(left);
        for (final Iterator keys = shared.keySet().iterator(); keys.hasNext(); ) {
            if (!right.containsKey(keys.next())) {
                keys.remove();
            }
        }
        return shared;
    }
}
