/*
 * Static helpers for calling into another installed package: getPackageContext builds a context
 * for that package with its code included, and loadClassFromPackage loads a class through that
 * context's class loader, so callers can invoke the class's methods by reflection.
 */
package com.android.contacts.sync;

import android.content.Context;
import android.content.pm.PackageManager;

public class MethodCrossApkUtil {
    private MethodCrossApkUtil() {
    }

    public static Context getPackageContext(final Context context,
                                            final String packageName) throws PackageManager.NameNotFoundException  {
        if (context == null || packageName == null) {
            return null;
        }
        return context.createPackageContext(packageName,
                Context.CONTEXT_INCLUDE_CODE |
                    Context.CONTEXT_IGNORE_SECURITY);
    }

    public static Class loadClassFromPackage(Context packageContext,
            String className) throws ClassNotFoundException {
        ClassLoader classLoader = packageContext.getClassLoader();
        return classLoader.loadClass(className);
    }
}
