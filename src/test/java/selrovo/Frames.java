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
        switch (x) {
            case 1: return 10;
            case 2: return 20;
            case 3: return 30;
            default: return 0;
        }
    }

    static int sparse(int x) {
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

    int parse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static long scaled(int scale, long value) {
        if (value < 0) {
            return -value * scale;
        }
        return value * scale;
    }

    // Long enough bodies that the frames after them take the extended kinds.
    static int far(int x) {
        if (x > 0) {
            x = x * 31 + 7; x = x * 31 + 7; x = x * 31 + 7; x = x * 31 + 7; x = x * 31 + 7;
            x = x * 31 + 7; x = x * 31 + 7; x = x * 31 + 7; x = x * 31 + 7; x = x * 31 + 7;
            return x;
        }
        return 0;
    }

    static int farCatch(String s) {
        try {
            s = s.trim(); s = s.trim(); s = s.trim(); s = s.trim(); s = s.trim(); s = s.trim(); s = s.trim();
            s = s.trim(); s = s.trim(); s = s.trim(); s = s.trim(); s = s.trim(); s = s.trim(); s = s.trim();
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static int straight(int x) {
        return x + 1;
    }

    abstract void nothing();
}
