package com.hihonor.contacts.standardlib.util;

import com.hihonor.contacts.standardlib.log.HwLog;

/**
 * Common type utils, to avoid lint error<br/>
 * Usage: <code>cast(Gender.class, objCanBeDowncast);</code>
 */
public class TypeUtils {
    private static final String TAG = "TypeUtils";

    /**
     * Type Cast, can be used to avoid lint error.
     * @param clazz Class type to cast into
     * @param object object that will be type-cast
     * @param <T> generic class type
     * @return null if invalid params, otherwise a valid instance of target class
     */
    public static <T> T cast(Class<T> clazz, Object object) {
        // A null object gives null just like a failed cast, so callers cannot tell the two apart.
        if (clazz == null || object == null) {
            HwLog.w(TAG, false, "type cast: invalid params.");
            return null;
        }
        // isInstance accepts subclasses and implementations, so the cast below cannot throw. A
        // primitive class such as int.class never matches, so it returns null.
        if (!clazz.isInstance(object)) {
            String objName = object.getClass().getSimpleName();
            HwLog.w(TAG, false, "type cast: expect: " + clazz.getSimpleName() +
                    ", but found: " + objName);
            return null;
        }
        return clazz.cast(object);
    }
}
