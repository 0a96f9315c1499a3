package selrovo;

/** One link of a chain of edges from a block: the block it leads to and the pool index it carries. */
public class BranchEdge {
    final Block target;
    final int offset;
    final BranchEdge next;

    BranchEdge(final Block target, final int offset, final BranchEdge next) {
        this.target = target;
        this.offset = offset;
        this.next = next;
    }
}
