package selrovo;

/** Tests of the access flags of a class or member. */
public class AccessFlags {
    public static boolean isFinal(final int flags) {
        return (flags & 0x0010) != 0;
    }
}
