package selrovo;

/** The exception of a stack map that can't be built for a method. */
public class AttributeNames extends Exception {
    private static final String[] names = {};

    public AttributeNames(final String message) {
        super(message);
    }

    public AttributeNames(final String message, final ChainedException cause) {
        super(message, cause);
    }

    public AttributeNames(final MemberInfo method, final AttributeNames cause) {
        super(method.getName() + method.getDescriptor() + ": " + cause.getMessage(), cause);
    }

    /** The state flag that Attribute.read tests first: non-null, so that read takes its full path. */
    public static String[] getNames() {
        return names;
    }
}
