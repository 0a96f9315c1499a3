/*
 * Small methods that javac compiles into distinct frame shapes: if/else joins, table and lookup
 * switches, loops, exception handlers, ternaries, wide locals, uninitialized objects, and paths
 * that bring null or different reference types to a join. StackMapFrameWriterTest finds each one
 * by name, or by name and descriptor for the constructor.
 */
package selrovo;

/** Methods whose frames the tests build and compare with the ones javac wrote; also read as a class file. */
abstract class Frames {
    static final String NAME = "frames";

    static int sign(int x) {
        if (x > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    static int pick(int x) {
        // The consecutive cases 1 to 3 compile to a tableswitch.
        switch (x) {
            case 1: return 10;
            case 2: return 20;
            case 3: return 30;
            default: return 0;
        }
    }

    static int sparse(int x) {
        // Cases 1 and 100 lie far apart, so javac uses a lookupswitch.
        switch (x) {
            case 1: return 10;
            case 100: return 20;
            default: return 0;
        }
    }

    static int countDown(int n) {
        while (n > 0) {
            n--;
        }
        return n;
    }

    /**
     * This is an instance method, so slot 0 holds this; the handler starts with the caught
     * exception on the stack.
     */
    int parse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The long argument fills slots 1 and 2, after the int in slot 0.
     */
    static long scaled(int scale, long value) {
        if (value < 0) {
            return -value * scale;
        }
        return value * scale;
    }

    // Long enough bodies that the frames after them take the extended kinds.
    static int far(int x) {
        // Each assignment is 8 bytes, so the return 0 lands over 80 bytes in, past the 63 that a
        // same frame can encode.
        if (x > 0) {
            x = x * 31 + 7; x = x * 31 + 7; x = x * 31 + 7; x = x * 31 + 7; x = x * 31 + 7;
            x = x * 31 + 7; x = x * 31 + 7; x = x * 31 + 7; x = x * 31 + 7; x = x * 31 + 7;
            return x;
        }
        return 0;
    }

    static int farCatch(String s) {
        try {
            // Each s = s.trim() is 5 bytes, so the handler also lies past offset 63.
            s = s.trim(); s = s.trim(); s = s.trim(); s = s.trim(); s = s.trim(); s = s.trim(); s = s.trim();
            s = s.trim(); s = s.trim(); s = s.trim(); s = s.trim(); s = s.trim(); s = s.trim(); s = s.trim();
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // Locals declared at the top, so that none of them goes out of scope before a join.
    Frames(int x) {
        // The ternary joins before this(...) runs, so its frame holds an uninitialized this.
        this(x > 0 ? 1 : 0, NAME);
    }

    Frames(int x, String name) {
    }

    static double loops(int n, long limit, float step) {
        int i = 0;
        long count = 0;
        float total = 0;
        double mean = 0;
        // The && and || give several branch targets within one loop condition.
        while (i < n && count < limit || i == 0) {
            total += step;
            count += i++;
            mean = total / (double) count;
        }
        return mean;
    }

    static long wideLocals(long a, double b) {
        long c = a;
        double d = b;
        if (c > d) {
            c = (long) d;
        }
        return c;
    }

    static int max(int a, int b) {
        return a > b ? a : b;
    }

    static String name(int x) {
        String s;
        switch (x) {
            case 1: s = "one"; break;
            case 2: s = "two"; break;
            default: s = NAME;
        }
        return s;
    }

    static int size(Object o) {
        if (o instanceof String) {
            return ((String) o).length();
        }
        return o instanceof int[] ? ((int[]) o).length : -1;
    }

    static int[][] grid(int n) {
        int[][] g = new int[n][];
        int i = 0;
        int j;
        while (i < n) {
            g[i] = new int[n];
            j = 0;
            while (j < n) {
                g[i][j] = i * j;
                j++;
            }
            i++;
        }
        return g;
    }

    static StringBuilder build(int n) {
        // The new and dup come before the ternary, so the frames inside it carry two uninitialized
        // StringBuilder references on the stack.
        StringBuilder b = new StringBuilder(n > 3 ? "big" : "small");
        return b;
    }

    // Paths that bring different class types, null or nothing to a join.
    static Object either(int x) {
        return x > 0 ? (Object) NAME : int.class;
    }

    static Object[] arrays(int x) {
        return x > 0 ? new String[1] : new Integer[2];
    }

    static String message(String s) {
        try {
            return s.trim();
        } catch (IllegalStateException | IllegalArgumentException e) {
            return e.getMessage();
        }
    }

    static String late(int x) {
        // s is null when x > 0 and a String otherwise, so the two paths meet with different types.
        String s = null;
        if (x > 0) {
            x++;
        } else {
            s = NAME;
        }
        return s;
    }

    static String last(String[] names) {
        String found = null;
        int i = 0;
        while (i < names.length) {
            if (!names[i].isEmpty()) {
                found = names[i];
            }
            i++;
        }
        return found;
    }

    static int scoped(int x) {
        if (x > 0) {
            // s is scoped to the if, so it is dead at the join after it.
            String s = NAME + x;
            x = s.length();
        }
        return x;
    }

    static int straight(int x) {
        return x + 1;
    }

    /**
     * The method is abstract, so there is no Code attribute to build frames from.
     */
    abstract void nothing();
}
