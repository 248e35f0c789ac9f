/*
 * Builds converter instances by reflection from a class object and hands each one the given type
 * string, returning null when the class is null or cannot be instantiated.
 */
package com.hihonor.caas.adapter;

import android.util.Log;

public class CaasToRcsConverterFactory {
    private static final String TAG = CaasToRcsConverterFactory.class.getSimpleName();

    public static <T extends CaasToRcsConverter> T getCaasToRcsConverter(Class<T> clazz) {
        return getCaasToRcsConverter(clazz, "");
    }

    public static <T extends CaasToRcsConverter> T getCaasToRcsConverter(
            Class<T> clazz, String type) {
        T converter = null;
        if (clazz != null) {
            try {
                // An abstract class or one without an accessible no-argument constructor ends in a
                // logged exception and a null result, so callers must check for null.
                converter = clazz.newInstance();
                if (converter != null) {
                    converter.setType(type);
                }
            } catch (InstantiationException e) {
                Log.e(TAG, "getRcsToCaasConverter InstantiationException: ");
            } catch (IllegalAccessException e) {
                Log.e(TAG, "getRcsToCaasConverter InstantiationException: ");
            }
        }
        return converter;
    }
}
