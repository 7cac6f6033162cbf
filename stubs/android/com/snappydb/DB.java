/*
 * Stand-in for com.snappydb.DB (snappydb-lib 0.5.2), a key/value store whose real build is JNI for
 * Android only. Only the members the app (database/NoSqlManager) calls are declared. The
 * implementation, LevelDbStore, keeps the values on disk in a pure-Java LevelDB
 * (org.iq80.leveldb) and serialises objects with Kryo, as snappydb does.
 */
package com.snappydb;

public interface DB {

    /** Closes the store. isOpen() then answers false; the data stays on disk. */
    void close() throws SnappydbException;

    /** Closes the store and deletes its folder with every key in it. */
    void destroy() throws SnappydbException;

    boolean isOpen() throws SnappydbException;

    /** Stores the text as UTF-8 bytes; read it back with get(key). */
    void put(String key, String value) throws SnappydbException;

    /** Stores the object through Kryo; read it back with getObject(key, itsClass). */
    void put(String key, Object value) throws SnappydbException;

    void putInt(String key, int val) throws SnappydbException;

    void del(String key) throws SnappydbException;

    /** The text stored under key; throws SnappydbException (NotFound) when the key is absent. */
    String get(String key) throws SnappydbException;

    <T> T getObject(String key, Class<T> className) throws SnappydbException;

    int getInt(String key) throws SnappydbException;

    boolean exists(String key) throws SnappydbException;

    /** Every key that starts with prefix, in ascending byte order. */
    String[] findKeys(String prefix) throws SnappydbException;

    /** Walks every key of the store, in ascending byte order. */
    KeyIterator allKeysIterator() throws SnappydbException;
}
