/*
 * Checks that translateName returns dotted, slashed, array, descriptor and empty names unchanged.
 * It also checks that translateMethod and translateField return the given name whether class
 * information is supplied or null.
 */
package selrovo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringDecoderTest {
    @Test
    public void namesComeBackUnchanged() {
        for (final String name : new String[] {"a.b.C", "a/b/C", "[[La/b/C;", "[[I", "La/b/C;", ""}) {
            assertEquals(name, StringDecoder.translateName(name));
        }
        assertEquals("run", StringDecoder.translateMethod("run", Runnable.class, new Class[] {int.class}));
        assertEquals("run", StringDecoder.translateMethod("run", null, null));
        assertEquals("value", StringDecoder.translateField(String.class, "value"));
        assertEquals("value", StringDecoder.translateField(null, "value"));
    }
}
