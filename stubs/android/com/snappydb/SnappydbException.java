/*
 * Stand-in for com.snappydb.SnappydbException (snappydb-lib 0.5.2). The real library is a JNI build
 * for Android devices only, so it cannot run on the JVM/Robolectric host; this folder replaces it
 * with a pure-Java store (see DBFactory). Thrown for every failure of the store, including a read of
 * a key that is not there, exactly as the real library does.
 */
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException() {
        super();
    }

    public SnappydbException(String message) {
        super(message);
    }

    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}
