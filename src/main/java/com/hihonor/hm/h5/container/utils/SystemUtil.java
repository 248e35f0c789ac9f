/*
 * Reads an Android system property through reflection on SystemProperties.get(String, String), and
 * returns the given default when the class or method cannot be reached or the call fails.
 */
package com.hihonor.hm.h5.container.utils;

import java.lang.reflect.Method;

/**
 * System helpers of the container.
 */
public final class SystemUtil {
    private SystemUtil() {
    }

    /**
     * Reads system properties (android.os.SystemProperties, hidden API).
     */
    public static final class SYSTEM_PROPERTIES {
        private SYSTEM_PROPERTIES() {
        }

        public static String get(String key, String def) {
            try {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                Method get = cls.getMethod("get", String.class, String.class);
                // get is static, so invoke takes null as its target.
                return (String) get.invoke(null, key, def);
            } catch (ReflectiveOperationException | RuntimeException e) {
                return def;
            }
        }
    }
}
