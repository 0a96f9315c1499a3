package selrovo;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/** A soft reference to a map's value that remembers the entry's key, so that the map can drop a cleared entry. */
class KeyedSoftReference extends SoftReference {
    final Object key;

    private KeyedSoftReference(final Object key, final Object value, final ReferenceQueue queue) {
        super(value, queue);
        this.key = key;
    }

    static KeyedSoftReference create(final Object key, final Object value, final ReferenceQueue queue) {
        return new KeyedSoftReference(key, value, queue);
    }
}
