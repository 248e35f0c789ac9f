// Stand-in for the phone maker's framework class com.hihonor.android.cust.HwCustUtils (not served anywhere).
package com.hihonor.android.cust;

import java.lang.reflect.Constructor;

/**
 * Creates the carrier customisation of a class: the class named like it with "Impl" added where
 * the build has one, else the class itself, with a constructor taking the given parameters.
 */
public class HwCustUtils {
    public static Object createObj(Class<?> clazz, Object... params) {
        Class<?> target = clazz;
        try {
            target = Class.forName(clazz.getName() + "Impl", true, clazz.getClassLoader());
        } catch (ClassNotFoundException e) {
            target = clazz;
        }
        Object[] args = params == null ? new Object[0] : params;
        for (Constructor<?> ctor : target.getDeclaredConstructors()) {
            Class<?>[] types = ctor.getParameterTypes();
            if (types.length != args.length) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < types.length && fits; i++) {
                fits = args[i] == null ? !types[i].isPrimitive() : box(types[i]).isInstance(args[i]);
            }
            if (fits) {
                try {
                    ctor.setAccessible(true);
                    return ctor.newInstance(args);
                } catch (ReflectiveOperationException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        return type == float.class ? Float.class : type == double.class ? Double.class
                : type == char.class ? Character.class : type == byte.class ? Byte.class : Short.class;
    }
}
