package selrovo;

/** The exception of a failed look-up of a class, method or field. */
public class LookupException extends Exception {
    private static final int[] flags = {};

    public LookupException(final String message) {
        super(message);
    }

    /** The state flag that TypeResolver's descriptor matching tests first: non-null, so that the full path runs. */
    public static int[] getFlags() {
        return flags;
    }
}
