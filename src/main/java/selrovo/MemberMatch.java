package selrovo;

/** A method that matched a call: its class, the method, and the score of loose matches (0 for exact). */
public class MemberMatch {
    public final ClassEntry owner;
    public final MemberInfo member;
    public final int score;

    public MemberMatch(final ClassEntry owner, final MemberInfo member, final int score) {
        this.owner = owner;
        this.member = member;
        this.score = score;
    }
}
