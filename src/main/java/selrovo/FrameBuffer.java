package selrovo;

import java.io.ByteArrayOutputStream;

/** The bytes of stack map frames, and the older StackMap attribute that holds them as they are. */
public class FrameBuffer extends ByteArrayOutputStream {
    FrameBuffer() {
    }

    FrameBuffer(final int size) {
        super(size);
    }

    void writeShort(final int value) {
        write(value >> 8);
        write(value);
    }

    /** Writes a verification type: its tag, and the pool index or offset that an object or uninitialized type adds. */
    void writeType(final int tag, final int value) {
        write(tag);
        if (tag == 7 || tag == 8) {
            writeShort(value);
        }
    }

    StackMapAttribute toAttribute(final ConstantPool pool) {
        return new StackMapAttribute(pool, toByteArray());
    }
}
