/*
 * Creates an instance of the named class through its no-argument constructor.
 */
package com.ixrivex.fieldForce.utilities;

public class ReflectionUtil {

    public static Object createObject(String clazzName) throws Exception {
        return Class.forName(clazzName).newInstance();
    }

}
