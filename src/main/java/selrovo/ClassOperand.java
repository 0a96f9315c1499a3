/*
 * Holds an object type as an internal class name, which maps to a Class entry in the pool. Two
 * operands match when both are ClassOperand, subclasses included, with equal names.
 */
package selrovo;

/** An object type, named by its internal class name. */
public class ClassOperand extends Operand {
    final String className;

    public ClassOperand(final String className) {
        this.className = className;
    }

    @Override
    int tag() {
        return 7;
    }

    @Override
    int constantIndex(final ConstantPool pool) {
        return pool.getClassIndex(className);
    }

    @Override
    boolean matches(final Operand other) {
        return other instanceof ClassOperand && className.equals(((ClassOperand) other).className);
    }
}
