package selrovo;

/** One link of the chain of exception handlers that cover a block: the handler's block and its catch type's pool index (0 for any). */
public class HandlerEdge {
    final Block target;
    final int catchType;
    final HandlerEdge next;

    HandlerEdge(final Block target, final int catchType, final HandlerEdge next) {
        this.target = target;
        this.catchType = catchType;
        this.next = next;
    }
}
