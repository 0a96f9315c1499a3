package selrovo;

/** A list of names or tokens: its head, then the rest of the list. */
public class QualifiedName {
    private final Object head;
    private final QualifiedName tail;

    public QualifiedName(final Object head, final QualifiedName tail) {
        this.head = head;
        this.tail = tail;
    }

    public Object getHead() {
        return head;
    }

    public QualifiedName getTail() {
        return tail;
    }
}
