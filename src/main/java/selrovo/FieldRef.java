package selrovo;

/** A field that a class entry found: the class that declares it and the field itself. */
public class FieldRef {
    public final ClassEntry owner;
    public final MemberInfo field;

    FieldRef(final ClassEntry owner, final MemberInfo field) {
        this.owner = owner;
        this.field = field;
    }
}
