/*
 * Static wrappers over java.lang.reflect.Array that create, size, read and write arrays whose
 * element type is known only at run time, primitive ones included.
 */
package com.badlogic.gdx.utils.t0;

import java.lang.reflect.Array;

public final class ArrayReflection {

    public static int getLength (Object array) {
        return Array.getLength(array);
    }

    public static Object newInstance (Class elementType, int length) {
        return Array.newInstance(elementType, length);
    }

    public static Object get (Object array, int index) {
        return Array.get(array, index);
    }

    public static void set (Object array, int index, Object value) {
        Array.set(array, index, value);
    }
}
