package selrovo;

/**
 * The library's example: reads this class's own class file, finds its method sign(int) and prints the
 * StackMapTable that StackMapFrameWriter builds for it.
 */
public class Example {
    static int sign(final int x) {
        if (x > 0) {
            return 1;
        } else if (x < 0) {
            return -1;
        }
        return 0;
    }

    public static void main(final String[] args) throws Exception {
        final ClassRepository repository = new ClassRepository(Example.class.getClassLoader());
        final TypeResolver resolver = new TypeResolver(repository);
        final ClassEntry owner = resolver.resolveClassName("selrovo.Example");
        // One int argument: tag 324, no array dimensions, no class name.
        final MemberMatch match = resolver.resolveMethodRef(owner, owner, null, "sign",
                new int[] {324}, new int[] {0}, new String[] {null});
        final StackMapTableAttribute frames = StackMapFrameWriter.create(repository, match.member);
        System.out.println(match.owner.getName() + "." + match.member.getName() + match.member.getDescriptor());
        final StringBuilder data = new StringBuilder();
        for (final byte b : frames.getData()) {
            data.append(String.format(" %02x", b));
        }
        System.out.println(frames.getName() + ", " + frames.getLength() + " bytes:" + data);
    }
}
