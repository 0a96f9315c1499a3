package selrovo;

/** A member named by a caller. */
public class MemberRef {
    private final String name;

    public MemberRef(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
