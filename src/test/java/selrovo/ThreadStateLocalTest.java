/*
 * Checks that each thread keeps its own count: a second thread advancing once sees 1 while the
 * main thread's 2 stays, and clearCurrent resets it to 0.
 */
package selrovo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ThreadStateLocalTest {
    @Test
    public void countsForEachThread() throws InterruptedException {
        final ThreadStateLocal counter = new ThreadStateLocal();
        counter.advanceCurrent();
        counter.advanceCurrent();
        // The lambda hands its result back through this array.
        final int[] other = new int[1];
        final Thread thread = new Thread(() -> {
            counter.advanceCurrent();
            other[0] = counter.currentCount();
        });
        thread.start();
        thread.join();
        assertEquals(1, other[0]);
        assertEquals(2, counter.currentCount());
        counter.clearCurrent();
        assertEquals(0, counter.currentCount());
    }
}
