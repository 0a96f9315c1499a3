package selrovo;

import com.sun.jdi.VirtualMachine;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.VMDisconnectEvent;

/** The session of a JVM under debugging: reads its event sets and counts its method entries. */
public class EventSource {
    private static int state = 1;

    private final VirtualMachine vm;
    private boolean connected = true;
    private int methodEntries;

    /** Takes a JVM that the caller launched or attached through JDI. */
    public EventSource(final VirtualMachine vm) {
        this.vm = vm;
    }

    /** Returns the next event set of the JVM's event queue, waiting for it. */
    EventSet nextEventSet() throws InterruptedException {
        // Connected only once a set has come that doesn't end the connection: a read that fails ends watch too.
        connected = false;
        final EventSet eventSet = vm.eventQueue().remove();
        connected = eventSet.stream().noneMatch(event -> event instanceof VMDisconnectEvent);
        return eventSet;
    }

    void onMethodEntry() {
        methodEntries++;
    }

    public int getMethodEntries() {
        return methodEntries;
    }

    /** Hands each event set to an EventPollThread and waits for it, until the JVM has ended and disconnected. */
    public void watch() throws InterruptedException {
        while (connected) {
            final EventPollThread thread = new EventPollThread(this);
            thread.start();
            thread.join();
        }
    }

    /** The state flag that EventPollThread.run reads first: non-zero, so that it handles the events of a set. */
    static int getState() {
        return state;
    }
}
