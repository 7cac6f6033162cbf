/*
 * Stand-in for com.snappydb.DBFactory (snappydb-lib 0.5.2). The real factory opens a native
 * (JNI, Android-only) LevelDB; this one opens a pure-Java LevelDB (org.iq80.leveldb:leveldb 0.12)
 * through LevelDbStore, so the app's values really persist on disk, in the same place the real
 * library keeps them: <context.getFilesDir()>/<dbName>.
 */
package com.snappydb;

import android.content.Context;

import java.io.File;

public class DBFactory {

    private DBFactory() {
    }

    /** Opens (creating it when needed) the store at context.getFilesDir()/dbName. */
    public static DB open(Context ctx, String dbName) throws SnappydbException {
        return open(ctx.getFilesDir().getAbsolutePath(), dbName);
    }

    /** Opens (creating it when needed) the store at folder/dbName. */
    public static DB open(String folder, String dbName) throws SnappydbException {
        return new LevelDbStore(new File(folder, dbName));
    }
}
