package selrovo;

/** An array type, named by its descriptor, as a Class entry names it. */
public class ArrayOperand extends ClassOperand {
    public ArrayOperand(final String descriptor) {
        super(descriptor);
    }
}
