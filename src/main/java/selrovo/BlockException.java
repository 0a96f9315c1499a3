package selrovo;

/** Thrown for code that can't be split into blocks. */
public class BlockException extends Exception {
    public BlockException(final String message) {
        super(message);
    }
}
