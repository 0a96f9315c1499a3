package selrovo;

/** The program that EventPollThreadTest launches under JDI: main and five calls of step. */
public class Debuggee {
    static int calls;

    static void step() {
        calls++;
    }

    public static void main(final String[] args) {
        for (int i = 0; i < 5; i++) {
            step();
        }
        System.out.println("calls " + calls);
    }
}
