package selrovo;

/** The context that a caller hands TypeResolver.resolveFieldRef, carried by the ResolveException it may throw. */
public class ResolveContext {
}
