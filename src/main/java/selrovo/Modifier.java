package selrovo;

/** One modifier token, by the kind that TypeResolver.getAccessFlags maps to an access flag. */
public class Modifier {
    private final int kind;

    public Modifier(final int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }
}
