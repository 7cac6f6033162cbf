/*
 * Returns a random version-4 UUID as its 36-character hyphenated string.
 */
package com.ixrivex.fieldForce.utilities;

import java.util.UUID;

public class UniqueId {

    public static String getUniqueID() {
       return UUID.fromString(UUID.randomUUID().toString()).toString();
    }
}
