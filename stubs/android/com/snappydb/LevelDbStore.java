/*
 * Part of the com.snappydb stand-in (the real snappydb-lib is JNI for Android only): the DB the
 * stand-in DBFactory opens. Values live in a pure-Java LevelDB (org.iq80.leveldb:leveldb 0.12) in
 * one folder on disk. As in snappydb, a String is stored as its UTF-8 bytes, an int as 4 bytes,
 * and any other object through Kryo 2.24 (writeObject/readObject with the class the reader names).
 * Kryo needs no registration here and builds objects without a no-arg constructor through
 * Objenesis, so the app's beans round-trip whatever their constructors.
 */
package com.snappydb;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.factories.ReflectionSerializerFactory;
import com.esotericsoftware.kryo.factories.SerializerFactory;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.serializers.FieldSerializer;
import com.esotericsoftware.kryo.serializers.JavaSerializer;

import org.iq80.leveldb.CompressionType;
import org.iq80.leveldb.DBIterator;
import org.iq80.leveldb.Options;
import org.iq80.leveldb.impl.Iq80DBFactory;
import org.objenesis.instantiator.ObjectInstantiator;
import org.objenesis.strategy.InstantiatorStrategy;
import org.objenesis.strategy.StdInstantiatorStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps key/value pairs in a LevelDB folder that the constructor opens, creating it and any
 * missing parent folders. Every public method is synchronized on the store. Strings are stored as
 * UTF-8 bytes and ints as four big-endian bytes; getInt rejects a value of any other length. Other
 * objects go through a Kryo instance that builds them with the no-arg constructor when one exists.
 * It sends Serializable JDK classes and the listed JDK collection classes through Java
 * serialization. Each read, write, delete or key lookup goes through db(), so after close() or
 * destroy() it throws SnappydbException. A missing key also throws instead of giving null.
 * findKeys seeks to the prefix and collects matching keys in batches of 100 through KeyIterator,
 * which closes its LevelDB iterator once a key no longer matches.
 */
class LevelDbStore implements DB {

    private final File folder;
    private org.iq80.leveldb.DB db;
    private final Kryo kryo;

    LevelDbStore(File folder) throws SnappydbException {
        this.folder = folder;
        File parent = folder.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new SnappydbException("Failed to create folder " + parent);
        }
        try {
            this.db = Iq80DBFactory.factory.open(folder, options());
        } catch (IOException | RuntimeException e) {
            throw new SnappydbException("Failed to open database " + folder + ": " + e.getMessage(), e);
        }
        useDaemonCompactionThread(this.db);
        this.kryo = new Kryo();
        this.kryo.setRegistrationRequired(false);
        // The no-arg constructor when a class has one (so its field initialisers run), else Objenesis.
        final InstantiatorStrategy objenesis = new StdInstantiatorStrategy();
        this.kryo.setInstantiatorStrategy(new InstantiatorStrategy() {
            @Override
            @SuppressWarnings({"rawtypes", "unchecked"})
            public ObjectInstantiator newInstantiatorOf(Class type) {
                try {
                    final Constructor<?> constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    return new ObjectInstantiator() {
                        @Override
                        public Object newInstance() {
                            try {
                                return constructor.newInstance();
                            } catch (Exception e) {
                                throw new KryoException("Error constructing instance of class: " + type.getName(), e);
                            }
                        }
                    };
                } catch (Exception e) {
                    return objenesis.newInstantiatorOf(type);
                }
            }
        });
        // On Android Kryo may reach into any class's private fields; a desktop JVM (9+) closes the
        // JDK's own packages to that. JDK classes Kryo has no serializer of its own for (UUID, ...)
        // therefore go through Java serialization, and so do the JDK's fixed-size and read-only
        // collections, which Kryo's collection serializer could not fill again on reading.
        final SerializerFactory fieldSerializers = new ReflectionSerializerFactory(FieldSerializer.class);
        this.kryo.setDefaultSerializer(new SerializerFactory() {
            @Override
            public Serializer makeSerializer(Kryo kryo, Class<?> type) {
                if (isJdkClass(type) && Serializable.class.isAssignableFrom(type)) {
                    return new JavaSerializer();
                }
                return fieldSerializers.makeSerializer(kryo, type);
            }
        });
        for (String name : JAVA_SERIALIZED) {
            try {
                this.kryo.addDefaultSerializer(Class.forName(name), JavaSerializer.class);
            } catch (ClassNotFoundException ignored) {
                // not in this JDK
            }
        }
    }

    private static final String[] JAVA_SERIALIZED = {
            "java.util.Arrays$ArrayList",
            "java.util.Collections$UnmodifiableCollection",
            "java.util.Collections$UnmodifiableMap",
            "java.util.Collections$SynchronizedCollection",
            "java.util.Collections$SynchronizedMap",
            "java.util.ImmutableCollections$AbstractImmutableCollection",
            "java.util.ImmutableCollections$AbstractImmutableMap",
    };

    private static boolean isJdkClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("sun.");
    }

    /**
     * LevelDB's compaction thread is not a daemon, and the app never closes its store: a JVM that
     * runs the app would then never end. The store's single compaction executor is swapped for one
     * whose thread is a daemon (the original, unused or finishing its one task, is shut down).
     */
    private static void useDaemonCompactionThread(org.iq80.leveldb.DB db) {
        try {
            Field field = db.getClass().getDeclaredField("compactionExecutor");
            field.setAccessible(true);
            ExecutorService original = (ExecutorService) field.get(db);
            field.set(db, Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "leveldb-compaction");
                thread.setDaemon(true);
                return thread;
            }));
            original.shutdown();
        } catch (ReflectiveOperationException | RuntimeException e) {
            // another LevelDB build: keep its own executor
        }
    }

    private static Options options() {
        Options options = new Options();
        options.createIfMissing(true);
        // Compression would need a native or an extra library; the values are small anyway.
        options.compressionType(CompressionType.NONE);
        return options;
    }

    private org.iq80.leveldb.DB db() throws SnappydbException {
        if (db == null) {
            throw new SnappydbException("Database is closed");
        }
        return db;
    }

    private static byte[] bytes(String key) throws SnappydbException {
        if (key == null || key.isEmpty()) {
            throw new SnappydbException("Key must not be empty");
        }
        return key.getBytes(StandardCharsets.UTF_8);
    }

    private byte[] read(String key) throws SnappydbException {
        byte[] value;
        try {
            value = db().get(bytes(key));
        } catch (RuntimeException e) {
            throw new SnappydbException("Failed to get " + key + ": " + e.getMessage(), e);
        }
        if (value == null) {
            throw new SnappydbException("Failed to get " + key + ": NotFound");
        }
        return value;
    }

    private void write(String key, byte[] value) throws SnappydbException {
        try {
            db().put(bytes(key), value);
        } catch (RuntimeException e) {
            throw new SnappydbException("Failed to put " + key + ": " + e.getMessage(), e);
        }
    }

    @Override
    public synchronized void close() throws SnappydbException {
        if (db != null) {
            try {
                db.close();
            } catch (IOException e) {
                throw new SnappydbException("Failed to close database: " + e.getMessage(), e);
            } finally {
                db = null;
            }
        }
    }

    @Override
    public synchronized void destroy() throws SnappydbException {
        close();
        try {
            Iq80DBFactory.factory.destroy(folder, options());
        } catch (IOException e) {
            throw new SnappydbException("Failed to destroy database: " + e.getMessage(), e);
        }
        deleteTree(folder);
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    @Override
    public synchronized boolean isOpen() {
        return db != null;
    }

    @Override
    public synchronized void put(String key, String value) throws SnappydbException {
        if (value == null) {
            throw new SnappydbException("Value must not be null");
        }
        write(key, value.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public synchronized void put(String key, Object value) throws SnappydbException {
        if (value == null) {
            throw new SnappydbException("Value must not be null");
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            Output output = new Output(stream);
            kryo.setClassLoader(loaderOf(value.getClass()));
            kryo.writeObject(output, value);
            output.close();
        } catch (RuntimeException e) {
            throw new SnappydbException("Failed to serialize " + value.getClass().getName() + ": " + e.getMessage(), e);
        }
        write(key, stream.toByteArray());
    }

    @Override
    public synchronized void putInt(String key, int val) throws SnappydbException {
        write(key, ByteBuffer.allocate(4).putInt(val).array());
    }

    @Override
    public synchronized void del(String key) throws SnappydbException {
        try {
            db().delete(bytes(key));
        } catch (RuntimeException e) {
            throw new SnappydbException("Failed to delete " + key + ": " + e.getMessage(), e);
        }
    }

    @Override
    public synchronized String get(String key) throws SnappydbException {
        return new String(read(key), StandardCharsets.UTF_8);
    }

    @Override
    public synchronized <T> T getObject(String key, Class<T> className) throws SnappydbException {
        byte[] value = read(key);
        try {
            kryo.setClassLoader(loaderOf(className));
            Input input = new Input(value);
            T object = kryo.readObject(input, className);
            input.close();
            return object;
        } catch (RuntimeException e) {
            throw new SnappydbException("Failed to read " + key + " as " + className.getName() + ": " + e.getMessage(), e);
        }
    }

    @Override
    public synchronized int getInt(String key) throws SnappydbException {
        byte[] value = read(key);
        if (value.length != 4) {
            throw new SnappydbException("Failed to get an int for " + key + ": " + value.length + " bytes stored");
        }
        return ByteBuffer.wrap(value).getInt();
    }

    @Override
    public synchronized boolean exists(String key) throws SnappydbException {
        try {
            return db().get(bytes(key)) != null;
        } catch (RuntimeException e) {
            throw new SnappydbException("Failed to check " + key + ": " + e.getMessage(), e);
        }
    }

    @Override
    public synchronized String[] findKeys(String prefix) throws SnappydbException {
        List<String> keys = new ArrayList<>();
        try (KeyIterator iterator = iterate(bytes(prefix))) {
            while (iterator.hasNext()) {
                for (String key : iterator.next(100)) {
                    keys.add(key);
                }
            }
        }
        return keys.toArray(new String[0]);
    }

    @Override
    public synchronized KeyIterator allKeysIterator() throws SnappydbException {
        return iterate(null);
    }

    private KeyIterator iterate(byte[] prefix) throws SnappydbException {
        try {
            DBIterator iterator = db().iterator();
            if (prefix == null) {
                iterator.seekToFirst();
            } else {
                iterator.seek(prefix);
            }
            return new KeyIterator(iterator, prefix);
        } catch (RuntimeException e) {
            throw new SnappydbException("Failed to iterate keys: " + e.getMessage(), e);
        }
    }

    private static ClassLoader loaderOf(Class<?> type) {
        ClassLoader loader = type.getClassLoader();
        return loader != null ? loader : LevelDbStore.class.getClassLoader();
    }
}
