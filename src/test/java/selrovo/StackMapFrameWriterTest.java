package selrovo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;

public class StackMapFrameWriterTest {
    private final ClassRepository repository = new ClassRepository(Frames.class.getClassLoader());

    private MemberInfo method(final String name) throws Exception {
        for (final Object method : repository.findClass("selrovo.Frames").getClassData().getMethods()) {
            final MemberInfo member = (MemberInfo) method;
            if (member.getName().equals(name) || (member.getName() + member.getDescriptor()).equals(name)) {
                return member;
            }
        }
        throw new AssertionError(name);
    }

    // The StackMapTable that javac wrote among the Code attribute's own attributes.
    static byte[] javacTable(final MemberInfo method) throws IOException {
        final CodeAttribute code = method.getCode();
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(code.getData()));
        in.skipBytes(4);
        in.skipBytes(in.readInt());
        in.skipBytes(8 * in.readUnsignedShort());
        for (int count = in.readUnsignedShort(); count > 0; count--) {
            final Attribute attribute = Attribute.read(code.getPool(), in);
            if (attribute.getName().equals("StackMapTable")) {
                return attribute.getData();
            }
        }
        return null;
    }

    @Test
    public void createGivesJavacsFrames() throws Exception {
        for (final String name : new String[] {"sign", "pick", "sparse", "countDown", "parse", "scaled", "loops", "wideLocals",
                "max", "name", "size", "grid", "build", "<init>(I)V", "either", "arrays", "message", "last"}) {
            final MemberInfo method = method(name);
            final StackMapTableAttribute table = StackMapFrameWriter.create(repository, method);
            assertEquals("StackMapTable", table.getName());
            assertArrayEquals(name, javacTable(method), table.getData());
        }
    }

    @Test
    public void aClassTypeMeetsNothingOrNull() throws Exception {
        // javac writes a same frame at the join; the String local that went out of scope stays there, as top.
        final MemberInfo scoped = method("scoped");
        assertArrayEquals(new byte[] {0, 1, (byte) 252, 0, javacTable(scoped)[2], 0},
                StackMapFrameWriter.create(repository, scoped).getData());

        // s is null on the path that the walk takes first and a String on the other one: javac's append
        // [String] and same frame become an append [null] and a full frame [int, String].
        final MemberInfo late = method("late");
        final byte[] javac = javacTable(late);
        assertArrayEquals(new byte[] {0, 2, (byte) 252, 0, javac[4], 5, (byte) 255, 0, javac[8], 0, 2, 1, 7, javac[6], javac[7], 0, 0},
                StackMapFrameWriter.create(repository, late).getData());
    }

    @Test
    public void createWithoutJumpsOrCode() throws Exception {
        assertArrayEquals(new byte[] {0, 0}, StackMapFrameWriter.create(repository, method("straight")).getData());
        assertNull(StackMapFrameWriter.create(repository, method("nothing")));
        assertNull(StackMapFrameWriter.createMasked(repository, method("straight")));
        assertNull(StackMapFrameWriter.createMasked(repository, method("nothing")));
    }

    @Test
    public void extendedFrameKinds() throws Exception {
        for (final String name : new String[] {"far", "farCatch"}) {
            final MemberInfo method = method(name);
            final byte[] javac = javacTable(method);
            assertEquals(name, name.equals("far") ? 251 : 247, javac[2] & 0xFF);
            assertArrayEquals(name, javac, StackMapFrameWriter.create(repository, method).getData());
        }
    }

    @Test
    public void createMaskedWritesFullFrames() throws Exception {
        // An int and a long argument: the locals hold two entries over three slots, the last one wide.
        final MemberInfo scaled = method("scaled");
        final int offset = javacTable(scaled)[2];
        assertArrayEquals(new byte[] {0, 1, 0, (byte) offset, 0, 2, 1, 4, 0, 0},
                StackMapFrameWriter.createMasked(repository, scaled).getData());

        final MemberInfo parse = method("parse");
        final byte[] javac = javacTable(parse);
        final ConstantPool pool = parse.getConstantPool();
        final ByteArrayOutputStream expected = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(expected);
        out.writeShort(1);
        out.writeShort(javac[2] - 64);
        out.writeShort(2);
        out.writeByte(7);
        out.writeShort(pool.getClassIndex("selrovo/Frames"));
        out.writeByte(7);
        out.writeShort(pool.getClassIndex("java/lang/String"));
        out.writeShort(1);
        out.write(javac, 3, 3);
        assertArrayEquals(expected.toByteArray(), StackMapFrameWriter.createMasked(repository, parse).getData());
    }

    @Test
    public void codeThatCantBeSplitIsLeftAlone() throws Exception {
        // sign's ifle at 1 now jumps into its own operands.
        final MemberInfo sign = method("sign");
        final byte[] code = sign.getCode().getBytes();
        code[3] = 2;
        final byte[] before = code.clone();
        assertNull(StackMapFrameWriter.create(repository, sign));
        assertNull(StackMapFrameWriter.createMasked(repository, sign));
        assertArrayEquals(before, code);
    }

    @Test
    public void unreachedCodeIsOverwritten() throws Exception {
        // x + 1 becomes "return x" and two bytes that nothing reaches: a nop and an athrow, with a frame.
        MemberInfo straight = method("straight");
        final byte[] code = straight.getCode().getBytes();
        code[1] = (byte) 0xAC;
        final StackMapTableAttribute table = StackMapFrameWriter.create(repository, straight);
        assertArrayEquals(new byte[] {0x1A, (byte) 0xAC, 0, (byte) 0xBF}, code);
        final int emptyClass = straight.getConstantPool().getClassIndex("");
        assertArrayEquals(new byte[] {0, 1, 64 + 2, 7, (byte) (emptyClass >> 8), (byte) emptyClass}, table.getData());

        // Returning at once leaves three bytes: a goto to itself, with a same frame.
        straight = new StackMapFrameWriterTest().method("straight"); // read again, unchanged
        straight.getCode().getBytes()[0] = (byte) 0xB1;
        assertArrayEquals(new byte[] {0, 1, 1}, StackMapFrameWriter.create(repository, straight).getData());
        assertArrayEquals(new byte[] {(byte) 0xB1, (byte) 0xA7, 0, 0}, straight.getCode().getBytes());
        // createMasked gives the goto a full frame as well, with no locals and an empty stack.
        straight = new StackMapFrameWriterTest().method("straight");
        straight.getCode().getBytes()[0] = (byte) 0xB1;
        assertArrayEquals(new byte[] {0, 1, 0, 1, 0, 0, 0, 0}, StackMapFrameWriter.createMasked(repository, straight).getData());

        // far's "if (x > 0)" becomes a nop and a goto over the body: the frame after the padded body keeps the locals.
        final MemberInfo far = method("far");
        final byte[] farCode = far.getCode().getBytes();
        farCode[0] = 0;
        farCode[1] = (byte) 0xA7;
        final int target = 1 + ByteReader.readShort(farCode, 2);
        assertArrayEquals(new byte[] {0, 2, 4, (byte) 251, 0, (byte) (target - 5)},
                StackMapFrameWriter.create(repository, far).getData());
    }
}
