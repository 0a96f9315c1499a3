/*
 * Launches Debuggee in a separate JVM through the JDI default launching connector and asks for
 * method-entry events filtered to Debuggee. An EventSource then consumes those events. The test
 * checks that nothing reached standard error, that six entries were counted and that the program
 * printed its own call count.
 */
package selrovo;

import static org.junit.Assert.assertEquals;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.request.MethodEntryRequest;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.junit.Test;

public class EventPollThreadTest {
    @Test(timeout = 60000)
    public void countsTheMethodEntriesOfALaunchedJvm() throws Exception {
        final LaunchingConnector connector = Bootstrap.virtualMachineManager().defaultConnector();
        final Map<String, Connector.Argument> arguments = connector.defaultArguments();
        arguments.get("main").setValue(Debuggee.class.getName());
        // The launched JVM's classpath is the location Debuggee was loaded from, turned from a URL
        // into a file path.
        final String classes = new File(Debuggee.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        arguments.get("options").setValue("-cp " + classes);
        final VirtualMachine vm = connector.launch(arguments);
        final MethodEntryRequest request = vm.eventRequestManager().createMethodEntryRequest();
        request.addClassFilter(Debuggee.class.getName());
        request.enable();

        final EventSource source = new EventSource(vm);
        // Standard error is captured only while watch runs and is restored in finally, even if
        // watch throws.
        final PrintStream err = System.err;
        final ByteArrayOutputStream errors = new ByteArrayOutputStream();
        System.setErr(new PrintStream(errors, true));
        try {
            source.watch();
        } finally {
            System.setErr(err);
        }
        assertEquals("", errors.toString());
        // Six is main plus the five calls of step.
        assertEquals(6, source.getMethodEntries());
        assertEquals("calls 5", new String(vm.process().getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim());
    }
}
