/*
 * Checks that SoftValueMap behaves as a Map whose values are held by soft references, and that an
 * entry disappears once the garbage collector clears its value under memory pressure.
 */
package selrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class SoftValueMapTest {
    @Test
    public void actsAsAMapOfItsValues() {
        final SoftValueMap map = new SoftValueMap();
        assertTrue(map.isEmpty());
        assertNull(map.put("a", "one"));
        // put returns the value it replaced.
        assertEquals("one", map.put("a", "two"));
        assertEquals("two", map.get("a"));
        assertNull(map.get("b"));
        assertTrue(map.containsKey("a"));
        assertEquals(1, map.size());
        assertEquals(1, map.entrySet().size());
        assertTrue(map.equals(Collections.singletonMap("a", "two")));
        assertEquals("two", map.remove("a"));
        assertFalse(map.containsKey("a"));
        map.put("c", "three");
        map.clear();
        assertTrue(map.isEmpty());

        final SoftValueMap copy = new SoftValueMap(Collections.singletonMap("d", "four"));
        assertEquals("four", copy.get("d"));
    }

    @Test(timeout = 60000)
    public void aClearedValueGoesAway() throws InterruptedException {
        final SoftValueMap map = new SoftValueMap();
        // This is a 1 MiB value; each filler array below adds 2 MiB until the soft reference is
        // cleared or the heap runs out.
        map.put("big", new byte[1 << 20]);
        // Soft references are cleared before the heap (limited in the build) runs out.
        final List<long[]> filler = new ArrayList<>();
        try {
            while (map.get("big") != null) {
                filler.add(new long[1 << 18]);
            }
        } catch (OutOfMemoryError expected) {
            // cleared all the same
        }
        filler.clear();
        // size drops only once the map has removed the cleared entry, so this polls every 10 ms
        // within the test's timeout.
        while (map.size() > 0) {
            Thread.sleep(10);
        }
        assertNull(map.get("big"));
        assertFalse(map.containsKey("big"));
    }
}
