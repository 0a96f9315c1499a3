package selrovo;

import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.MethodEntryEvent;

/**
 * A thread to read events from a VM and process them
 * accordingly.
 */
class EventPollThread extends Thread {

    final EventSource session;

    // Printed in front of a reported stack trace
    private final static String errorHeader;
	static {
		// Decodes the string in place
		char[] data = "".toCharArray();
		int i = 0;
		while (i < data.length) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 101;
					break;
				case 1:
					mask = 2;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 118;
					break;
				case 4:
					mask = 2;
					break;
				case 5:
					mask = 110;
					break;
				default:
					mask = 25;
					break;
			}
			data[i] ^= (94 ^ mask);
			i++;
		}
		errorHeader = new String(data).intern();
	}

    EventPollThread(final EventSource session) {
        this.session = session;
    }
    
    private void reportError(final Throwable e) {
       System.err.print(errorHeader);
       e.printStackTrace(System.err);
    }
    
    @Override
    public void run() {
        final int state = EventSource.getState();
        
        EventSet eventSet = null; 
        try {
	        // Get and process one event set from the VM
	        eventSet = session.nextEventSet();
	        EventIterator events = eventSet.eventIterator();
	        while (events.hasNext()) {
	            final Event event = events.nextEvent();
	            if (state == 0) {
	                break;
	            }
	            // Only the first method entry of the set is handled
	            if (event instanceof MethodEntryEvent) {
	                session.onMethodEntry();
	                break;
	            }
	        }
        } catch (Throwable e) {
        	reportError(e);
        }
        try {
	        if (state != 0) {
	            if (eventSet == null) {
	                return;
	            }
	        }
	        eventSet.resume();
        } catch (Throwable e) {
        	reportError(e);
        }
    }
}
