/*
 * Collects StackMapTable frames in one buffer and counts each frame as it begins. toAttribute then
 * puts that count in front as two bytes. The caller picks the kind of frame, and each writer
 * method only encodes it. Where the format has both a short and an extended form, the offset delta
 * decides which is used.
 */
package selrovo;

/** Writes the frames of a StackMapTable attribute, each in the most compact kind that the caller chose. */
public class StackMapTableWriter {
    private final FrameBuffer frames;
    private int count;

    StackMapTableWriter(final int size) {
        frames = new FrameBuffer(size);
    }

    private void begin(final int frameType) {
        count++;
        frames.write(frameType);
    }

    private void begin(final int frameType, final int offsetDelta) {
        begin(frameType);
        frames.writeShort(offsetDelta);
    }

    private void writeTypes(final int[] tags, final int[] values) {
        for (int i = 0; i < tags.length; i++) {
            frames.writeType(tags[i], values[i]);
        }
    }

    void writeSameFrame(final int offsetDelta) {
        // A delta below 64 fits in the frame type byte itself: delta 10 writes the single byte
        // 0x0a, while delta 100 writes 251 and then 0x00 0x64.
        if (offsetDelta < 64) {
            begin(offsetDelta);
        } else {
            begin(251, offsetDelta);
        }
    }

    void writeChopFrame(final int offsetDelta, final int chopped) {
        // Chopping 1 to 3 locals gives frame types 250 down to 248.
        begin(251 - chopped, offsetDelta);
    }

    void writeAppendFrame(final int offsetDelta, final int[] tags, final int[] values) {
        // Appending 1 to 3 locals gives frame types 252 to 254, and values must be at least as
        // long as tags.
        begin(251 + tags.length, offsetDelta);
        writeTypes(tags, values);
    }

    void writeSameLocalsOneStackFrame(final int offsetDelta, final int tag, final int value) {
        if (offsetDelta < 64) {
            begin(64 + offsetDelta);
        } else {
            begin(247, offsetDelta);
        }
        frames.writeType(tag, value);
    }

    void writeFullFrame(final int offsetDelta, final int[] localTags, final int[] localValues,
                        final int[] stackTags, final int[] stackValues) {
        begin(255, offsetDelta);
        frames.writeShort(localTags.length);
        writeTypes(localTags, localValues);
        frames.writeShort(stackTags.length);
        writeTypes(stackTags, stackValues);
    }

    /** Returns the StackMapTable attribute: the number of frames, then the frames. */
    StackMapTableAttribute toAttribute(final ConstantPool pool) {
        // The count is only known once every frame is written, so the table is built here: two
        // count bytes, then the frame bytes.
        final FrameBuffer table = new FrameBuffer(2 + frames.size());
        table.writeShort(count);
        table.write(frames.toByteArray(), 0, frames.size());
        return new StackMapTableAttribute(pool, table.toByteArray());
    }
}
