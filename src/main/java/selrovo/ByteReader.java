package selrovo;

/** Big-endian numbers in a byte array, as the class-file format stores them. */
public class ByteReader {
    static int readShort(final byte[] bytes, final int offset) {
        return (short) ((bytes[offset] & 0xFF) << 8 | bytes[offset + 1] & 0xFF);
    }

    static int readInt(final byte[] bytes, final int offset) {
        return readShort(bytes, offset) << 16 | readShort(bytes, offset + 2) & 0xFFFF;
    }

    static void writeShort(final int value, final byte[] bytes, final int offset) {
        bytes[offset] = (byte) (value >> 8);
        bytes[offset + 1] = (byte) value;
    }
}
