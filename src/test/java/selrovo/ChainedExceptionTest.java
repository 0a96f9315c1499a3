/*
 * Checks that a ChainedException's message starts with its own text and ends with its cause's
 * toString form.
 */
package selrovo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChainedExceptionTest {
    @Test
    public void theMessageHoldsTheCause() {
        final IllegalStateException cause = new IllegalStateException("inner");
        final String message = new ChainedException("outer", cause).getMessage();
        assertTrue(message, message.startsWith("outer") && message.endsWith(cause.toString()));
    }
}
