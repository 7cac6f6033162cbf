/*
 * Stand-in for com.snappydb.KeyIterator (snappydb-lib 0.5.2; the real one is backed by a native
 * LevelDB iterator on Android). This one walks a pure-Java LevelDB (org.iq80.leveldb) iterator.
 * Only the members the app calls: hasNext() and next(max), which hands the next keys in batches.
 */
package com.snappydb;

import org.iq80.leveldb.DBIterator;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KeyIterator implements Closeable {

    private final DBIterator iterator;
    private final byte[] prefix;
    private boolean closed;

    /**
     * @param iterator a LevelDB iterator already positioned at the first key to hand
     * @param prefix   when not null, the walk ends at the first key that does not start with it
     */
    KeyIterator(DBIterator iterator, byte[] prefix) {
        this.iterator = iterator;
        this.prefix = prefix;
    }

    public boolean hasNext() {
        if (closed) {
            return false;
        }
        boolean more = iterator.hasNext() && matches(iterator.peekNext().getKey());
        if (!more) {
            close();
        }
        return more;
    }

    /** Up to max of the next keys; an empty array once the walk is over. */
    public String[] next(int max) {
        List<String> keys = new ArrayList<>();
        while (keys.size() < max && hasNext()) {
            Map.Entry<byte[], byte[]> entry = iterator.next();
            keys.add(new String(entry.getKey(), StandardCharsets.UTF_8));
        }
        return keys.toArray(new String[0]);
    }

    private boolean matches(byte[] key) {
        if (prefix == null) {
            return true;
        }
        if (key.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (key[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            try {
                iterator.close();
            } catch (IOException ignored) {
                // the iterator only releases its snapshot; nothing to report
            }
        }
    }
}
