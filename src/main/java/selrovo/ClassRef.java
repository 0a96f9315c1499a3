package selrovo;

/** A type named by its tag, its array dimensions and, for tag 307, its class name. */
public class ClassRef {
    private final int typeTag;
    private final int dims;
    private final String className;

    public ClassRef(final int typeTag, final int dims, final String className) {
        this.typeTag = typeTag;
        this.dims = dims;
        this.className = className;
    }

    public int getTypeTag() {
        return typeTag;
    }

    public int getDimensions() {
        return dims;
    }

    public String getClassName() {
        return className;
    }

    /** Joins the names of the list with the separator: a, b, C and '.' give a.b.C. */
    public static String join(QualifiedName names, final char separator) {
        final StringBuilder builder = new StringBuilder();
        for (; names != null; names = names.getTail()) {
            builder.append(names.getHead());
            if (names.getTail() != null) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }
}
