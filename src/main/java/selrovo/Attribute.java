/*
 * Models one class-file style attribute as a constant-pool name index plus raw payload bytes, and
 * reads, sizes, copies, writes and searches lists of them. Reading starts in read, which takes a
 * two-byte name index and resolves it through the ConstantPool. It then picks a subclass by
 * comparing the name with strings from decodeString, falling back to a plain Attribute, and the
 * chosen constructor reads the four-byte length and the payload. The static list helpers share no
 * state and walk raw lists whose elements must be Attribute instances. decodeString relies on the
 * encodedStrings and decodedStrings tables that the static initializer builds when the class
 * loads.
 */
package selrovo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Base attribute that keeps its payload as an opaque byte array and its name only as an index into
 * pool, so getName asks the pool on every call. Subclasses chosen in read share the protected
 * constructors and the hook methods process, processMap and update, which do nothing here.
 */
public class Attribute
{
    /**
     * Index of the name's UTF-8 entry in pool; write emits it with writeShort, so only its low 16
     * bits reach the output.
     */
    int nameIndex;
    /**
     * Payload without the six header bytes; getLength and write both read data.length, so it must
     * be non-null by then. getData and setData hand over this same array rather than a copy.
     */
    byte[] data;
    /**
     * Pool that nameIndex refers to; copy resolves the name text here before re-indexing it in the
     * target pool.
     */
    protected ConstantPool pool;
    /**
     * Single static value behind setSharedName and getSharedName, shared by every instance; the
     * static initializer sets it to null.
     */
    private static String sharedName;
    /**
     * Stored strings indexed by the slot number that decodeString computes; assigned once, at the
     * end of the static initializer.
     */
    private static final String[] encodedStrings;
    /**
     * Cache of decoded strings with the same indexing as encodedStrings; decodeString fills a slot
     * when it finds it null.
     */
    private static final String[] decodedStrings;
    
    /**
     * Adopts the given array as the payload as is, and takes the name index without checking it
     * against the pool.
     */
    protected Attribute(final ConstantPool pool, final int nameIndex, final byte[] data) {
        this.pool = pool;
        this.nameIndex = nameIndex;
        this.data = data;
    }
    
    /**
     * Leaves data null, so callers must supply a payload through setData before getLength, copy or
     * write, which all read data.length.
     */
    protected Attribute(final ConstantPool pool, final String name) {
        this(pool, name, null);
    }
    
    /**
     * Looks up the name's UTF-8 index with getUtf8Index and delegates; copy uses this path to move
     * an attribute into another pool.
     */
    public Attribute(final ConstantPool pool, final String name, final byte[] data) {
        this(pool, pool.getUtf8Index(name), data);
    }
    
    /**
     * Reads the body that follows the name index: a four-byte length, then that many payload
     * bytes. The stream must sit just after the two-byte name index, which read has already
     * consumed.
     */
    protected Attribute(final ConstantPool pool, final int nameIndex, final DataInputStream dataInput) throws IOException {
        this.pool = pool;
        this.nameIndex = nameIndex;
        // readInt is signed, so a declared length of 2^31 bytes or more comes back negative.
        final int length = dataInput.readInt();
        // Example: bytes FF FF FF FF read as -1; masking with 0xFFFFFFFFL makes the message show
        // 4294967295, the unsigned length as it appears in the stream.
        if (length < 0) {
            throw new IOException("attribute length out of range: " + (length & 0xFFFFFFFFL));
        }
        this.data = readBytes(dataInput, length);
    }
    
    /**
     * Reads exactly length bytes while allocating at most 8192 bytes ahead of data actually read.
     * A huge declared length on a short stream therefore ends in EOFException from readFully
     * instead of a large array allocated up front.
     */
    private static byte[] readBytes(final DataInputStream dataInput, final int length) throws IOException {
        // The buffer is exactly length long when length is at most 8192, otherwise 8192 long.
        final byte[] buffer = new byte[Math.min(length, 8192)];
        // Small case: the buffer is the whole payload, so one readFully fills it and it is
        // returned directly; a length of 0 returns an empty array without reading.
        if (length == buffer.length) {
            dataInput.readFully(buffer);
            return buffer;
        }
        // Large case: copy through the fixed buffer in chunks. Example: length 20000 reads 8192,
        // 8192 and then 3616 bytes, and toByteArray returns a new 20000-byte array.
        final ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
        int remaining = length;
        while (remaining > 0) {
            final int n = Math.min(remaining, buffer.length);
            dataInput.readFully(buffer, 0, n);
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
    
    /**
     * Reads one attribute: the two-byte name index here, then length and payload in the
     * constructor picked by name. Names are grouped by first character so only a few comparisons
     * run per name. A name that matches no string checked in its group becomes a plain Attribute
     * whose payload stays raw bytes.
     */
    static Attribute read(final ConstantPool pool, final DataInputStream dataInput) throws IOException {
        // The AttributeNames table only selects between the two dispatch paths below; its contents
        // are not used in this method.
        final String[] names = AttributeNames.getNames();
        final int nameIndex = dataInput.readUnsignedShort();
        final String name = pool.getUtf8(nameIndex);
        // An empty name makes charAt(0) throw StringIndexOutOfBoundsException, so such an
        // attribute cannot be read.
        final char first = name.charAt(0);
        if (names == null) {
            // without the name table only one name is checked per branch
            if (first >= 'M') {
                if (name.equals(decodeString(-14644, -27432))) {
                    return new AttributeVariant20(pool, nameIndex, dataInput);
                }
            }
            else if (name.equals(decodeString(-14641, 20694))) {
                return new AttributeVariant19(pool, nameIndex, dataInput);
            }
            // Any other name is kept as a plain Attribute with its payload unparsed.
            return new Attribute(pool, nameIndex, dataInput);
        }
        // Three groups by first character: below 'M', 'M' through 'R', and 'S' or above; the first
        // group is split again at 'E'.
        if (first < 'M') {
            if (first < 'E') {
                if (name.equals(decodeString(-14627, -4178))) {
                    return new AttributeVariant1(pool, nameIndex, dataInput);
                }
                if (name.equals(decodeString(-14640, 27205))) {
                    return new AttributeVariant3(pool, nameIndex, dataInput);
                }
                if (name.equals(decodeString(-14626, -23630))) {
                    return new CodeAttribute(pool, nameIndex, dataInput);
                }
                if (name.equals(decodeString(-14647, 13571))) {
                    return new AttributeVariant5(pool, nameIndex, dataInput);
                }
                if (name.equals(decodeString(-14642, -9542))) {
                    return new AttributeVariant6(pool, nameIndex, dataInput);
                }
            }
            else {
                if (name.equals(decodeString(-14631, -31164))) {
                    return new AttributeVariant7(pool, nameIndex, dataInput);
                }
                if (name.equals(decodeString(-14630, -6143))) {
                    return new AttributeVariant8(pool, nameIndex, dataInput);
                }
                if (name.equals(decodeString(-14636, -31893))) {
                    return new AttributeVariant9(pool, nameIndex, dataInput);
                }
                if (name.equals(decodeString(-14645, 28311))) {
                    return new AttributeVariant10(pool, nameIndex, dataInput);
                }
                if (name.equals(decodeString(-14629, 31240))) {
                    return new AttributeVariant11(pool, nameIndex, dataInput);
                }
                if (name.equals(decodeString(-14639, -31409))) {
                    return new AttributeVariant12(pool, nameIndex, dataInput);
                }
            }
        }
        else if (first < 'S') {
            if (name.equals(decodeString(-14641, 20694))) {
                return new AttributeVariant13(pool, nameIndex, dataInput);
            }
            // Two different names map to AttributeVariant2 here, as two map to AttributeVariant14
            // and two to AttributeVariant19 below; each instance still records which name it had
            // through nameIndex.
            if (name.equals(decodeString(-14635, 21731))) {
                return new AttributeVariant2(pool, nameIndex, dataInput);
            }
            if (name.equals(decodeString(-14634, -29024))) {
                return new AttributeVariant2(pool, nameIndex, dataInput);
            }
            if (name.equals(decodeString(-14628, -22778))) {
                return new AttributeVariant14(pool, nameIndex, dataInput);
            }
            if (name.equals(decodeString(-14633, 5553))) {
                return new AttributeVariant14(pool, nameIndex, dataInput);
            }
            if (name.equals(decodeString(-14637, -1595))) {
                return new AttributeVariant19(pool, nameIndex, dataInput);
            }
            if (name.equals(decodeString(-14638, -20320))) {
                return new AttributeVariant19(pool, nameIndex, dataInput);
            }
        }
        else {
            if (name.equals(decodeString(-14644, -27432))) {
                return new AttributeVariant15(pool, nameIndex, dataInput);
            }
            if (name.equals(decodeString(-14625, -4597))) {
                return new AttributeVariant16(pool, nameIndex, dataInput);
            }
            if (name.equals(decodeString(-14646, 27120))) {
                return new StackMapTableAttribute(pool, nameIndex, dataInput);
            }
            if (name.equals(decodeString(-14648, -16702))) {
                return new StackMapAttribute(pool, nameIndex, dataInput);
            }
            if (name.equals(decodeString(-14632, -10576))) {
                return new AttributeVariant20(pool, nameIndex, dataInput);
            }
        }
        // Reached when no comparison in the chosen group matched.
        return new Attribute(pool, nameIndex, dataInput);
    }
    
    /**
     * Resolves the name through the pool on each call, so it reflects whatever entry pool holds at
     * nameIndex now.
     */
    public String getName() {
        return this.pool.getUtf8(this.nameIndex);
    }
    
    public ConstantPool getPool() {
        return this.pool;
    }
    
    /**
     * Serialized size: 2 bytes of name index plus 4 bytes of length plus the payload, the same
     * layout write produces. Example: a 10-byte payload gives 16.
     */
    public int getLength() {
        return 6 + this.data.length;
    }
    
    /**
     * Returns the live array, so changes made through it appear in later writes and copies.
     */
    public byte[] getData() {
        return this.data;
    }
    
    /**
     * Replaces the payload; getLength and write follow the new array's length from then on.
     */
    public void setData(final byte[] data) {
        this.data = data;
    }
    
    /**
     * Makes an independent payload copy and rebinds the name to constantPool by its text, so the
     * copy's nameIndex is whatever getUtf8Index returns in that pool. This base version ignores
     * map; copyAll passes null for it.
     */
    public Attribute copy(final ConstantPool constantPool, final Map map) {
        final int length = this.data.length;
        final byte[] array = new byte[length];
        // Element-by-element copy, so later edits to either array leave the other unchanged.
        for (int i = 0; i < length; ++i) {
            array[i] = this.data[i];
        }
        return new Attribute(constantPool, this.getName(), array);
    }
    
    /**
     * Emits name index, payload length and payload, the layout the reading constructor consumes.
     */
    void write(final DataOutputStream out) throws IOException {
        out.writeShort(this.nameIndex);
        out.writeInt(this.data.length);
        // An empty payload produces only the six header bytes.
        if (this.data.length > 0) {
            out.write(this.data);
        }
    }
    
    /**
     * Sums getLength over the list, headers included. Each element must be an Attribute or the
     * cast throws ClassCastException, and a null list throws NullPointerException. Example:
     * payloads of 4 and 10 bytes give 10 + 16 = 26.
     */
    static int totalLength(final ArrayList list) {
        int n = 0;
        for (int size = list.size(), i = 0; i < size; ++i) {
            n += ((Attribute)list.get(i)).getLength();
        }
        return n;
    }
    
    /**
     * Linear search returning the first attribute whose name equals the argument, or null when the
     * list is null or nothing matches.
     */
    static Attribute findByName(final ArrayList list, final String name) {
        if (list == null) {
            return null;
        }
        final ListIterator listIterator = list.listIterator();
        while (listIterator.hasNext()) {
            final Attribute attribute = (Attribute)listIterator.next();
            if (attribute.getName().equals(name)) {
                return attribute;
            }
        }
        return null;
    }
    
    /**
     * Removes every attribute with the given name, not only the first, and returns the last one
     * removed, or null. Example: names [A, B, A] with name A leave [B] and return the second A. As
     * a static synchronized method it holds the Attribute class lock, so only calls to this method
     * exclude one another.
     */
    static synchronized Attribute removeByName(final ArrayList list, final String name) {
        if (list == null) {
            return null;
        }
        Attribute found = null;
        final ListIterator listIterator = list.listIterator();
        while (listIterator.hasNext()) {
            final Attribute candidate = (Attribute)listIterator.next();
            if (candidate.getName().equals(name)) {
                // Removal goes through the iterator, so the walk continues over the shrinking list
                // without ConcurrentModificationException.
                listIterator.remove();
                found = candidate;
            }
        }
        return found;
    }
    
    /**
     * Writes the attributes in list order; a null list writes nothing at all.
     */
    static void writeAll(final ArrayList list, final DataOutputStream dataOutputStream) throws IOException {
        if (list == null) {
            return;
        }
        for (int size = list.size(), i = 0; i < size; ++i) {
            ((Attribute)list.get(i)).write(dataOutputStream);
        }
    }
    
    /**
     * Builds a new list of each element's copy against constantPool in the same order; a null list
     * stays null rather than becoming empty.
     */
    static ArrayList copyAll(final ArrayList list, final ConstantPool constantPool) {
        if (list == null) {
            return null;
        }
        final ArrayList<Attribute> copies = new ArrayList<Attribute>();
        for (int size = list.size(), i = 0; i < size; ++i) {
            copies.add(((Attribute)list.get(i)).copy(constantPool, null));
        }
        return copies;
    }
    
    /**
     * Hook for subclasses; the base attribute ignores both strings.
     */
    void process(final String s, final String s2) {
    }
    
    /**
     * Hook for subclasses; the base attribute ignores the map.
     */
    void processMap(final Map map) {
    }
    
    /**
     * Calls process on each element in order. Unlike writeAll there is no null check, so list must
     * be non-null, and every element must be an Attribute or the loop throws ClassCastException.
     */
    static void processAll(final List list, final String s, final String s2) {
        final Iterator<Attribute> iterator = list.iterator();
        while (iterator.hasNext()) {
            iterator.next().process(s, s2);
        }
    }
    
    /**
     * Same walk as processAll, handing the map to processMap; list must be non-null.
     */
    static void processAllMaps(final List list, final Map map) {
        final Iterator<Attribute> iterator = list.iterator();
        while (iterator.hasNext()) {
            iterator.next().processMap(map);
        }
    }
    
    /**
     * Hook for subclasses; the base payload stays unchanged.
     */
    void update(final Map map) {
    }
    
    /**
     * Calls update on each element in order; list must be non-null.
     */
    static void updateAll(final List list, final Map map) {
        final Iterator<Attribute> iterator = list.iterator();
        while (iterator.hasNext()) {
            iterator.next().update(map);
        }
    }
    
    /**
     * Replaces the one static value seen by every caller of getSharedName.
     */
    public static void setSharedName(final String name) {
        Attribute.sharedName = name;
    }
    
    public static String getSharedName() {
        return Attribute.sharedName;
    }
    
    /**
     * Returns the string stored at a slot derived from i, undoing a per-character XOR chain keyed
     * by n. Results are kept in decodedStrings, so the decode below runs only when that slot is
     * null.
     */
    private static String decodeString(int i, final int n) {
        // Slot index: XOR with 0xFFFFC6DA and keep 16 bits. Example: i = -14644 is 0xFFFFC6CC, the
        // XOR leaves 0x16, so slot 22. The result must be below 23, the size of both tables.
        i = (i ^ 0xFFFFC6DA) & 0xFFFF;
        if (Attribute.decodedStrings[i] == null) {
            final char[] charArray = Attribute.encodedStrings[i].toCharArray();
            int n2 = 0;
            // The low byte of the first stored char selects an offset n2 from this fixed table;
            // byte 255, the only one without a case, takes the default.
            switch (charArray[0] & '\u00ff') {
                default: {
                    n2 = 223;
                    break;
                }
                case 0: {
                    n2 = 246;
                    break;
                }
                case 1: {
                    n2 = 231;
                    break;
                }
                case 2: {
                    n2 = 76;
                    break;
                }
                case 3: {
                    n2 = 26;
                    break;
                }
                case 4: {
                    n2 = 14;
                    break;
                }
                case 5: {
                    n2 = 43;
                    break;
                }
                case 6: {
                    n2 = 248;
                    break;
                }
                case 7: {
                    n2 = 224;
                    break;
                }
                case 8: {
                    n2 = 2;
                    break;
                }
                case 9: {
                    n2 = 34;
                    break;
                }
                case 10: {
                    n2 = 107;
                    break;
                }
                case 11: {
                    n2 = 105;
                    break;
                }
                case 12: {
                    n2 = 176;
                    break;
                }
                case 13: {
                    n2 = 9;
                    break;
                }
                case 14: {
                    n2 = 114;
                    break;
                }
                case 15: {
                    n2 = 161;
                    break;
                }
                case 16: {
                    n2 = 193;
                    break;
                }
                case 17: {
                    n2 = 21;
                    break;
                }
                case 18: {
                    n2 = 131;
                    break;
                }
                case 19: {
                    n2 = 197;
                    break;
                }
                case 20: {
                    n2 = 187;
                    break;
                }
                case 21: {
                    n2 = 226;
                    break;
                }
                case 22: {
                    n2 = 32;
                    break;
                }
                case 23: {
                    n2 = 78;
                    break;
                }
                case 24: {
                    n2 = 218;
                    break;
                }
                case 25: {
                    n2 = 211;
                    break;
                }
                case 26: {
                    n2 = 121;
                    break;
                }
                case 27: {
                    n2 = 45;
                    break;
                }
                case 28: {
                    n2 = 186;
                    break;
                }
                case 29: {
                    n2 = 178;
                    break;
                }
                case 30: {
                    n2 = 155;
                    break;
                }
                case 31: {
                    n2 = 221;
                    break;
                }
                case 32: {
                    n2 = 37;
                    break;
                }
                case 33: {
                    n2 = 62;
                    break;
                }
                case 34: {
                    n2 = 156;
                    break;
                }
                case 35: {
                    n2 = 94;
                    break;
                }
                case 36: {
                    n2 = 160;
                    break;
                }
                case 37: {
                    n2 = 247;
                    break;
                }
                case 38: {
                    n2 = 122;
                    break;
                }
                case 39: {
                    n2 = 11;
                    break;
                }
                case 40: {
                    n2 = 139;
                    break;
                }
                case 41: {
                    n2 = 70;
                    break;
                }
                case 42: {
                    n2 = 29;
                    break;
                }
                case 43: {
                    n2 = 109;
                    break;
                }
                case 44: {
                    n2 = 188;
                    break;
                }
                case 45: {
                    n2 = 159;
                    break;
                }
                case 46: {
                    n2 = 232;
                    break;
                }
                case 47: {
                    n2 = 1;
                    break;
                }
                case 48: {
                    n2 = 235;
                    break;
                }
                case 49: {
                    n2 = 72;
                    break;
                }
                case 50: {
                    n2 = 185;
                    break;
                }
                case 51: {
                    n2 = 167;
                    break;
                }
                case 52: {
                    n2 = 102;
                    break;
                }
                case 53: {
                    n2 = 199;
                    break;
                }
                case 54: {
                    n2 = 10;
                    break;
                }
                case 55: {
                    n2 = 217;
                    break;
                }
                case 56: {
                    n2 = 97;
                    break;
                }
                case 57: {
                    n2 = 150;
                    break;
                }
                case 58: {
                    n2 = 73;
                    break;
                }
                case 59: {
                    n2 = 219;
                    break;
                }
                case 60: {
                    n2 = 204;
                    break;
                }
                case 61: {
                    n2 = 12;
                    break;
                }
                case 62: {
                    n2 = 119;
                    break;
                }
                case 63: {
                    n2 = 172;
                    break;
                }
                case 64: {
                    n2 = 230;
                    break;
                }
                case 65: {
                    n2 = 40;
                    break;
                }
                case 66: {
                    n2 = 120;
                    break;
                }
                case 67: {
                    n2 = 8;
                    break;
                }
                case 68: {
                    n2 = 180;
                    break;
                }
                case 69: {
                    n2 = 134;
                    break;
                }
                case 70: {
                    n2 = 104;
                    break;
                }
                case 71: {
                    n2 = 244;
                    break;
                }
                case 72: {
                    n2 = 205;
                    break;
                }
                case 73: {
                    n2 = 151;
                    break;
                }
                case 74: {
                    n2 = 210;
                    break;
                }
                case 75: {
                    n2 = 68;
                    break;
                }
                case 76: {
                    n2 = 112;
                    break;
                }
                case 77: {
                    n2 = 39;
                    break;
                }
                case 78: {
                    n2 = 36;
                    break;
                }
                case 79: {
                    n2 = 148;
                    break;
                }
                case 80: {
                    n2 = 242;
                    break;
                }
                case 81: {
                    n2 = 241;
                    break;
                }
                case 82: {
                    n2 = 128;
                    break;
                }
                case 83: {
                    n2 = 163;
                    break;
                }
                case 84: {
                    n2 = 202;
                    break;
                }
                case 85: {
                    n2 = 141;
                    break;
                }
                case 86: {
                    n2 = 216;
                    break;
                }
                case 87: {
                    n2 = 91;
                    break;
                }
                case 88: {
                    n2 = 220;
                    break;
                }
                case 89: {
                    n2 = 25;
                    break;
                }
                case 90: {
                    n2 = 181;
                    break;
                }
                case 91: {
                    n2 = 89;
                    break;
                }
                case 92: {
                    n2 = 238;
                    break;
                }
                case 93: {
                    n2 = 146;
                    break;
                }
                case 94: {
                    n2 = 152;
                    break;
                }
                case 95: {
                    n2 = 233;
                    break;
                }
                case 96: {
                    n2 = 171;
                    break;
                }
                case 97: {
                    n2 = 17;
                    break;
                }
                case 98: {
                    n2 = 77;
                    break;
                }
                case 99: {
                    n2 = 61;
                    break;
                }
                case 100: {
                    n2 = 111;
                    break;
                }
                case 101: {
                    n2 = 54;
                    break;
                }
                case 102: {
                    n2 = 213;
                    break;
                }
                case 103: {
                    n2 = 35;
                    break;
                }
                case 104: {
                    n2 = 38;
                    break;
                }
                case 105: {
                    n2 = 98;
                    break;
                }
                case 106: {
                    n2 = 4;
                    break;
                }
                case 107: {
                    n2 = 173;
                    break;
                }
                case 108: {
                    n2 = 13;
                    break;
                }
                case 109: {
                    n2 = 51;
                    break;
                }
                case 110: {
                    n2 = 99;
                    break;
                }
                case 111: {
                    n2 = 15;
                    break;
                }
                case 112: {
                    n2 = 195;
                    break;
                }
                case 113: {
                    n2 = 149;
                    break;
                }
                case 114: {
                    n2 = 19;
                    break;
                }
                case 115: {
                    n2 = 179;
                    break;
                }
                case 116: {
                    n2 = 65;
                    break;
                }
                case 117: {
                    n2 = 206;
                    break;
                }
                case 118: {
                    n2 = 222;
                    break;
                }
                case 119: {
                    n2 = 129;
                    break;
                }
                case 120: {
                    n2 = 255;
                    break;
                }
                case 121: {
                    n2 = 140;
                    break;
                }
                case 122: {
                    n2 = 237;
                    break;
                }
                case 123: {
                    n2 = 96;
                    break;
                }
                case 124: {
                    n2 = 229;
                    break;
                }
                case 125: {
                    n2 = 116;
                    break;
                }
                case 126: {
                    n2 = 20;
                    break;
                }
                case 127: {
                    n2 = 164;
                    break;
                }
                case 128: {
                    n2 = 207;
                    break;
                }
                case 129: {
                    n2 = 127;
                    break;
                }
                case 130: {
                    n2 = 60;
                    break;
                }
                case 131: {
                    n2 = 138;
                    break;
                }
                case 132: {
                    n2 = 208;
                    break;
                }
                case 133: {
                    n2 = 53;
                    break;
                }
                case 134: {
                    n2 = 196;
                    break;
                }
                case 135: {
                    n2 = 214;
                    break;
                }
                case 136: {
                    n2 = 0;
                    break;
                }
                case 137: {
                    n2 = 117;
                    break;
                }
                case 138: {
                    n2 = 123;
                    break;
                }
                case 139: {
                    n2 = 108;
                    break;
                }
                case 140: {
                    n2 = 198;
                    break;
                }
                case 141: {
                    n2 = 28;
                    break;
                }
                case 142: {
                    n2 = 175;
                    break;
                }
                case 143: {
                    n2 = 31;
                    break;
                }
                case 144: {
                    n2 = 66;
                    break;
                }
                case 145: {
                    n2 = 145;
                    break;
                }
                case 146: {
                    n2 = 69;
                    break;
                }
                case 147: {
                    n2 = 142;
                    break;
                }
                case 148: {
                    n2 = 133;
                    break;
                }
                case 149: {
                    n2 = 174;
                    break;
                }
                case 150: {
                    n2 = 50;
                    break;
                }
                case 151: {
                    n2 = 170;
                    break;
                }
                case 152: {
                    n2 = 182;
                    break;
                }
                case 153: {
                    n2 = 124;
                    break;
                }
                case 154: {
                    n2 = 249;
                    break;
                }
                case 155: {
                    n2 = 44;
                    break;
                }
                case 156: {
                    n2 = 48;
                    break;
                }
                case 157: {
                    n2 = 191;
                    break;
                }
                case 158: {
                    n2 = 209;
                    break;
                }
                case 159: {
                    n2 = 93;
                    break;
                }
                case 160: {
                    n2 = 200;
                    break;
                }
                case 161: {
                    n2 = 23;
                    break;
                }
                case 162: {
                    n2 = 169;
                    break;
                }
                case 163: {
                    n2 = 130;
                    break;
                }
                case 164: {
                    n2 = 47;
                    break;
                }
                case 165: {
                    n2 = 118;
                    break;
                }
                case 166: {
                    n2 = 87;
                    break;
                }
                case 167: {
                    n2 = 162;
                    break;
                }
                case 168: {
                    n2 = 74;
                    break;
                }
                case 169: {
                    n2 = 90;
                    break;
                }
                case 170: {
                    n2 = 110;
                    break;
                }
                case 171: {
                    n2 = 63;
                    break;
                }
                case 172: {
                    n2 = 253;
                    break;
                }
                case 173: {
                    n2 = 190;
                    break;
                }
                case 174: {
                    n2 = 251;
                    break;
                }
                case 175: {
                    n2 = 3;
                    break;
                }
                case 176: {
                    n2 = 55;
                    break;
                }
                case 177: {
                    n2 = 82;
                    break;
                }
                case 178: {
                    n2 = 71;
                    break;
                }
                case 179: {
                    n2 = 135;
                    break;
                }
                case 180: {
                    n2 = 18;
                    break;
                }
                case 181: {
                    n2 = 41;
                    break;
                }
                case 182: {
                    n2 = 239;
                    break;
                }
                case 183: {
                    n2 = 254;
                    break;
                }
                case 184: {
                    n2 = 234;
                    break;
                }
                case 185: {
                    n2 = 67;
                    break;
                }
                case 186: {
                    n2 = 126;
                    break;
                }
                case 187: {
                    n2 = 245;
                    break;
                }
                case 188: {
                    n2 = 158;
                    break;
                }
                case 189: {
                    n2 = 52;
                    break;
                }
                case 190: {
                    n2 = 33;
                    break;
                }
                case 191: {
                    n2 = 236;
                    break;
                }
                case 192: {
                    n2 = 88;
                    break;
                }
                case 193: {
                    n2 = 58;
                    break;
                }
                case 194: {
                    n2 = 189;
                    break;
                }
                case 195: {
                    n2 = 252;
                    break;
                }
                case 196: {
                    n2 = 49;
                    break;
                }
                case 197: {
                    n2 = 46;
                    break;
                }
                case 198: {
                    n2 = 24;
                    break;
                }
                case 199: {
                    n2 = 165;
                    break;
                }
                case 200: {
                    n2 = 166;
                    break;
                }
                case 201: {
                    n2 = 42;
                    break;
                }
                case 202: {
                    n2 = 215;
                    break;
                }
                case 203: {
                    n2 = 194;
                    break;
                }
                case 204: {
                    n2 = 113;
                    break;
                }
                case 205: {
                    n2 = 240;
                    break;
                }
                case 206: {
                    n2 = 184;
                    break;
                }
                case 207: {
                    n2 = 147;
                    break;
                }
                case 208: {
                    n2 = 132;
                    break;
                }
                case 209: {
                    n2 = 85;
                    break;
                }
                case 210: {
                    n2 = 92;
                    break;
                }
                case 211: {
                    n2 = 115;
                    break;
                }
                case 212: {
                    n2 = 7;
                    break;
                }
                case 213: {
                    n2 = 106;
                    break;
                }
                case 214: {
                    n2 = 192;
                    break;
                }
                case 215: {
                    n2 = 27;
                    break;
                }
                case 216: {
                    n2 = 80;
                    break;
                }
                case 217: {
                    n2 = 100;
                    break;
                }
                case 218: {
                    n2 = 59;
                    break;
                }
                case 219: {
                    n2 = 81;
                    break;
                }
                case 220: {
                    n2 = 5;
                    break;
                }
                case 221: {
                    n2 = 95;
                    break;
                }
                case 222: {
                    n2 = 177;
                    break;
                }
                case 223: {
                    n2 = 79;
                    break;
                }
                case 224: {
                    n2 = 6;
                    break;
                }
                case 225: {
                    n2 = 84;
                    break;
                }
                case 226: {
                    n2 = 86;
                    break;
                }
                case 227: {
                    n2 = 250;
                    break;
                }
                case 228: {
                    n2 = 143;
                    break;
                }
                case 229: {
                    n2 = 228;
                    break;
                }
                case 230: {
                    n2 = 144;
                    break;
                }
                case 231: {
                    n2 = 243;
                    break;
                }
                case 232: {
                    n2 = 154;
                    break;
                }
                case 233: {
                    n2 = 30;
                    break;
                }
                case 234: {
                    n2 = 22;
                    break;
                }
                case 235: {
                    n2 = 168;
                    break;
                }
                case 236: {
                    n2 = 212;
                    break;
                }
                case 237: {
                    n2 = 103;
                    break;
                }
                case 238: {
                    n2 = 157;
                    break;
                }
                case 239: {
                    n2 = 64;
                    break;
                }
                case 240: {
                    n2 = 75;
                    break;
                }
                case 241: {
                    n2 = 203;
                    break;
                }
                case 242: {
                    n2 = 183;
                    break;
                }
                case 243: {
                    n2 = 83;
                    break;
                }
                case 244: {
                    n2 = 101;
                    break;
                }
                case 245: {
                    n2 = 57;
                    break;
                }
                case 246: {
                    n2 = 125;
                    break;
                }
                case 247: {
                    n2 = 201;
                    break;
                }
                case 248: {
                    n2 = 227;
                    break;
                }
                case 249: {
                    n2 = 56;
                    break;
                }
                case 250: {
                    n2 = 16;
                    break;
                }
                case 251: {
                    n2 = 137;
                    break;
                }
                case 252: {
                    n2 = 225;
                    break;
                }
                case 253: {
                    n2 = 153;
                    break;
                }
                case 254: {
                    n2 = 136;
                    break;
                }
            }
            // Starting key for even positions: the low byte of n minus n2, wrapped into 0..255.
            // Every offset in the table lies in 0..255, so adding 256 once is enough. Example: n =
            // -27432 has low 16 bits 0x94D8, so the low byte is 216; with n2 = 223 that gives -7,
            // then 249.
            int evenKey = (n & 0xFF) - n2;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The odd-position key takes the second byte of n the same way; for 0x94D8 that byte
            // is 148 before n2 is subtracted.
            int oddKey = ((n & 0xFFFF) >>> 8) - n2;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions run two separate key chains, so each character's key depends
            // only on earlier characters of the same parity.
            for (int j = 0; j < charArray.length; ++j) {
                if (j % 2 == 0) {
                    // After the XOR the slot holds the decoded char. The next key is the current
                    // key rotated right by 3 within 8 bits, XORed with that decoded char and kept
                    // to 8 bits. Example: key 249 (11111001) rotates to 63 (00111111) before that
                    // XOR.
                    charArray[j] ^= (char)evenKey;
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ charArray[j]) & 0xFF;
                }
                else {
                    charArray[j] ^= (char)oddKey;
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ charArray[j]) & 0xFF;
                }
            }
            // Interned and stored in the cache slot, so later calls for this index skip the
            // decode.
            Attribute.decodedStrings[i] = new String(charArray).intern();
        }
        return Attribute.decodedStrings[i];
    }
    
    // unpacks the string table used by decodeString
    static {
        // Collects each decoded part in order; its 23 slots match the slot range decodeString
        // indexes.
        final String[] decoded = new String[23];
        int count = 0;
        // Current packed source and its length. The first part's length is preset to 10, and each
        // later part is preceded by one char giving its length.
        String packed = "";
        int packedLength = "".length();
        char partLength = '\n';
        // Starts at -1 because every part read first advances position by one, past the preceding
        // length char.
        int position = -1;
        // Clears the shared name before either table exists.
        setSharedName(null);
    outer:
        while (true) {
            // Parts of the first source use key 109; the outer loop resets the key, and mode to
            // -1, for each such part.
            int key = 109;
            ++position;
            String part = packed.substring(position, Math.min(position + partLength, packedLength));
            int mode = -1;
            while (true) {
                final char[] charArray = part.toCharArray();
                int j = 0;
                while (j < charArray.length) {
                    int mask;
                    // The effective XOR value repeats every 7 characters: key ^ mask with masks
                    // 111, 47, 79, 117, 82, 105 and 106. Example: with key 109 the first char is
                    // XORed with 2 and the second with 66.
                    switch (j % 7) {
                        case 0: {
                            mask = 111;
                            break;
                        }
                        case 1: {
                            mask = 47;
                            break;
                        }
                        case 2: {
                            mask = 79;
                            break;
                        }
                        case 3: {
                            mask = 117;
                            break;
                        }
                        case 4: {
                            mask = 82;
                            break;
                        }
                        case 5: {
                            mask = 105;
                            break;
                        }
                        default: {
                            mask = 106;
                            break;
                        }
                    }
                    charArray[j] = (char)(charArray[j] ^ (key ^ mask));
                    ++j;
                }
                final String value = new String(charArray).intern();
                // Mode -1 marks a part of the first source and mode 0 a part of the second; both
                // append to decoded but continue differently.
                switch (mode) {
                    // Second source: read the next length char and stay in the inner loop with key
                    // 124; once the source is exhausted, publish both tables and leave.
                    case 0: {
                        decoded[count++] = value;
                        // position now points at the next part's length char; reaching
                        // packedLength means no part is left.
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            break;
                        }
                        // Reached only at the end of the second source, which is where both final
                        // tables get their single assignment.
                        encodedStrings = decoded;
                        decodedStrings = new String[23];
                        java.util.Arrays.fill(decodedStrings, "");
                        break outer;
                    }
                    // First source: move to its next part through outer, which resets key to 109.
                    // When it is exhausted, switch to the second source with a preset part length
                    // of 16 and fall through to key 124 and mode 0.
                    default: {
                        decoded[count++] = value;
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        partLength = '\u0010';
                        position = -1;
                        break;
                    }
                }
                // Prepare the next part of the second source: key 124, step past the length char,
                // take up to partLength chars.
                key = 124;
                ++position;
                part = packed.substring(position, Math.min(position + partLength, packedLength));
                mode = 0;
            }
        }
    }
}
