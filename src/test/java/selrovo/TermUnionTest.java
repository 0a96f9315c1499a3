package selrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class TermUnionTest {
    // I, J and K stand on nothing; A on I; B on I and J; C on J and K.
    private final Term i = new Term("I");
    private final Term j = new Term("J");
    private final Term k = new Term("K");
    private final Term a = new Term("A", i);
    private final Term b = new Term("B", i, j);
    private final Term c = new Term("C", j, k);

    private static Map terms(final Term... terms) {
        final Map map = new HashMap();
        for (final Term term : terms) {
            map.put(term.key(), term);
        }
        return map;
    }

    @Test
    public void mergeWithNarrowsTheUnion() {
        final TermUnion union = new TermUnion(terms(i, j, k));
        final TermUnion chained = new TermUnion(terms(i, j, k));
        union.intersect(chained);
        assertTrue(union.mergeWith(TermSet.of(a)));
        assertSame(i, union.getTerm());
        assertSame(i, chained.getTerm());

        final TermUnion two = new TermUnion(terms(i, j, k));
        assertTrue(two.mergeWith(TermSet.of(b)));
        assertEquals(new TermUnion(terms(i, j)), two);

        assertTrue(two.mergeWith(TermSet.DEFAULT));
        assertEquals(new TermUnion(terms(i, j)), two);

        assertFalse(new TermUnion(terms(i, j)).mergeWith(TermSet.of(k)));
    }

    @Test
    public void mergeWithKeepsOrDropsTheFallback() {
        // The fallback A stands on I, so it stays, and takes over when nothing is left in common.
        final TermUnion kept = new TermUnion(terms(j), TermSet.of(a));
        assertTrue(kept.mergeWith(TermSet.of(i)));
        assertSame(a, kept.getTerm());
        // K doesn't stand on C: the fallback goes, and so does the only term left.
        assertFalse(new TermUnion(terms(i), TermSet.of(k)).mergeWith(TermSet.of(c)));
    }

    @Test
    public void intersectWithTheSharedSets() {
        final TermUnion union = new TermUnion(terms(i, j, k));
        assertSame(union, union.intersect(union));
        assertSame(union, union.intersect(TermSet.ALL));
        assertSame(TermSet.NOTHING, union.intersect(TermSet.NOTHING));
        assertFalse(union.consumeChanged());
    }

    @Test
    public void intersectKeepsTheSharedTerms() {
        final TermUnion union = new TermUnion(terms(i, j, k));
        assertSame(union, union.intersect(TermSet.of(b)));
        assertEquals(new TermUnion(terms(i, j)), union);
        assertTrue(union.consumeChanged());
        assertFalse(union.consumeChanged());

        final TermUnion other = new TermUnion(terms(j, k));
        final TermUnion chain = new TermUnion(terms(i, j, k));
        assertSame(chain, chain.intersect(other));
        assertEquals(new TermUnion(terms(j, k)), chain);
        // The other union is linked into the chain: resolving one resolves both.
        chain.mergeWith(TermSet.of(b));
        assertSame(j, other.getTerm());
    }

    @Test
    public void intersectResolvesToOneTermOrNone() {
        assertEquals(TermSet.of(i), new TermUnion(terms(i, j)).intersect(TermSet.of(a)));
        assertSame(TermSet.DEFAULT, new TermUnion(terms(i, j)).intersect(TermSet.of(k)));
        // The fallback narrows with the union, and stands when no term is left.
        assertEquals(TermSet.of(i), new TermUnion(terms(j), TermSet.of(a)).intersect(TermSet.of(i)));
    }

    @Test
    public void singleTermsIntersectOnWhatTheyStandOn() {
        assertEquals(TermSet.of(i), TermSet.of(a).intersect(TermSet.of(i)));
        assertEquals(TermSet.of(i), TermSet.of(a).intersect(TermSet.of(b)));
        assertEquals(new TermUnion(terms(i, j)), TermSet.of(b).intersect(TermSet.of(new Term("D", i, j))));
        assertSame(TermSet.DEFAULT, TermSet.of(a).intersect(TermSet.of(k)));
        assertTrue(TermSet.of(i).add(TermSet.of(a)));
        assertFalse(TermSet.of(a).add(TermSet.of(i)));
    }

    @Test
    public void equalsAddAndToString() {
        final TermUnion resolved = new TermUnion(terms(i, j));
        resolved.mergeWith(TermSet.of(a));
        final TermUnion same = new TermUnion(terms(i, k));
        same.mergeWith(TermSet.of(a));
        assertEquals(resolved, same);
        assertNotEquals(resolved, new TermUnion(terms(i, j)));
        assertNotEquals(new TermUnion(terms(i, j)), new TermUnion(terms(i, k)));
        try {
            resolved.add(TermSet.of(a));
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        // The separator is a hidden string, empty here: the last two characters of the names go.
        assertEquals("Alp", new TermUnion(terms(new Term("Alpha"))).toString());
        assertEquals("I", resolved.toString());
        try {
            new TermUnion(terms(i)).toString();
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
        }
    }
}
