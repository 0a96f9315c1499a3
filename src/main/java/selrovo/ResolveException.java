package selrovo;

/** The exception of a field reference that can't be resolved, with the caller's context. */
public class ResolveException extends Exception {
    public final ResolveContext context;

    public ResolveException(final String message, final ResolveContext context) {
        super(message);
        this.context = context;
    }
}
