/*
 * Tests Attribute against the compiled Frames class. Each test instance loads its bytes once and
 * parses them into ClassData. The tests read, rewrite and compare its class, field and method
 * attribute lists with the original bytes. Other tests copy attributes into another class's pool,
 * find and remove them by name, and feed Attribute.read hand-built bytes to check how it handles
 * lengths.
 */
package selrovo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class AttributeTest {
    private final byte[] classFile;
    private final ClassData frames;

    public AttributeTest() throws IOException {
        // The raw bytes are kept beside the parsed form, so that written attributes can be
        // compared with the file they came from.
        classFile = Frames.class.getResourceAsStream("Frames.class").readAllBytes();
        frames = new ClassData(new ByteArrayInputStream(classFile));
    }

    private List<ArrayList> attributeLists() {
        // The class-level list comes first, then each field's list and each method's list.
        final List<ArrayList> lists = new ArrayList<>();
        lists.add(frames.attributes);
        for (final MemberInfo member : frames.fields) {
            lists.add(member.attributes);
        }
        for (final MemberInfo member : frames.methods) {
            lists.add(member.attributes);
        }
        return lists;
    }

    private static byte[] written(final ArrayList attributes) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Attribute.writeAll(attributes, new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    private static boolean contains(final byte[] bytes, final byte[] part) {
        // A plain search that tries each start where part still fits and compares that slice; an
        // empty part matches at start 0.
        for (int i = 0; i + part.length <= bytes.length; i++) {
            if (Arrays.equals(bytes, i, i + part.length, part, 0, part.length)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void readKeepsNamesAndBytes() {
        final List<String> names = new ArrayList<>();
        for (final ArrayList attributes : attributeLists()) {
            for (final Object each : attributes) {
                final Attribute attribute = (Attribute) each;
                names.add(attribute.getName());
                // The stored length also counts the six header bytes, a two-byte name index and a
                // four-byte length, on top of the body.
                assertEquals(6 + attribute.getData().length, attribute.getLength());
            }
        }
        assertTrue(names.containsAll(Arrays.asList("SourceFile", "ConstantValue", "Code")));
    }

    @Test
    public void writeGivesTheClassFilesBytes() throws IOException {
        final byte[] classAttributes = written(frames.attributes);
        assertEquals(Attribute.totalLength(frames.attributes), classAttributes.length);
        // Class attributes close a class file, so their written form must equal the file's last
        // bytes exactly.
        assertArrayEquals(Arrays.copyOfRange(classFile, classFile.length - classAttributes.length, classFile.length),
                classAttributes);
        // Member lists sit in the middle of the file, so the test only checks that their bytes
        // appear somewhere in it.
        for (final ArrayList attributes : attributeLists()) {
            assertTrue(contains(classFile, written(attributes)));
        }
    }

    @Test
    public void copyNamesInTheNewPool() throws Exception {
        // Example's pool is a different pool from the one that Frames was read into.
        final ConstantPool newPool = new ClassRepository(getClass().getClassLoader()).findClass("selrovo.Example")
                .getClassData().pool;
        final Attribute own = new Attribute(frames.pool, "SelrovoNote", new byte[] {1, 2, 3});
        // A copy must name itself in the new pool through getUtf8Index and own a fresh array that
        // holds equal bytes.
        final Attribute copy = own.copy(newPool, null);
        assertSame(newPool, copy.getPool());
        assertEquals(copy.nameIndex, newPool.getUtf8Index("SelrovoNote"));
        assertArrayEquals(own.getData(), copy.getData());
        assertNotSame(own.getData(), copy.getData());

        final ArrayList copies = Attribute.copyAll(frames.attributes, newPool);
        assertEquals(frames.attributes.size(), copies.size());
        for (int i = 0; i < copies.size(); i++) {
            final Attribute original = (Attribute) frames.attributes.get(i);
            final Attribute copied = (Attribute) copies.get(i);
            assertEquals(original.getName(), copied.getName());
            assertArrayEquals(original.getData(), copied.getData());
            assertNotSame(original.getData(), copied.getData());
        }
        // A null list copies to null instead of failing.
        assertNull(Attribute.copyAll(null, newPool));
    }

    @Test
    public void findAndRemoveByName() {
        // Relies on the Frames class declaring a method named sign that has code.
        final MemberInfo sign = frames.methods.stream().filter(m -> m.getName().equals("sign")).findFirst().get();
        // The test works on a copy, so removing from it leaves the member's own list unchanged.
        final ArrayList attributes = new ArrayList(sign.attributes);
        assertSame(sign.getCode(), Attribute.findByName(attributes, "Code"));
        assertNull(Attribute.findByName(attributes, "Absent"));
        assertNull(Attribute.findByName(null, "Code"));
        assertSame(sign.getCode(), Attribute.removeByName(attributes, "Code"));
        assertFalse(attributes.contains(sign.getCode()));
        // Once the attribute is removed its name is gone, so a second removal finds nothing.
        assertNull(Attribute.removeByName(attributes, "Code"));
        assertNull(Attribute.removeByName(null, "Code"));
    }

    /**
     * Builds one raw attribute, the SourceFile name index, a four-byte length and then the body,
     * and reads it back through Attribute.read.
     */
    private Attribute read(final int length, final byte[] data) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(frames.pool.getUtf8Index("SourceFile"));
        out.writeInt(length);
        out.write(data);
        return Attribute.read(frames.pool, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    public void readRefusesANegativeLengthAndReadsALongOneWhole() throws IOException {
        try {
            // Written as an int, -1 is all ones; read must reject it, and its message shows the
            // length unsigned as 4294967295.
            read(-1, new byte[0]);
            fail();
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("4294967295"));
        }
        // A 20000-byte body that ends in 9 shows that the whole length is read, down to the last
        // byte.
        final byte[] data = new byte[20000];
        Arrays.fill(data, (byte) 5);
        data[data.length - 1] = 9;
        assertArrayEquals(data, read(data.length, data).getData());
    }
}
