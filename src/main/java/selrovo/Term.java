package selrovo;

/** One named term that may stand on others, as a type stands on its supertypes. */
public class Term {
    private final String key;
    final Term[] parents;

    public Term(final String key, final Term... parents) {
        this.key = key;
        this.parents = parents;
    }

    public String key() {
        return key;
    }
}
