package selrovo;

/** The type of a resolver of class, method and field names; its callers use TypeResolver's own members. */
public interface TypeResolverContract {
}
