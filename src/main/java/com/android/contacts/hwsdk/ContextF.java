/*
 * Delegates two context operations to ContextEx: creating a package context for a given package,
 * flags and user, and reading the user id of a context. A NameNotFoundException from the package
 * lookup passes on to the caller.
 */
package com.android.contacts.hwsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import com.hihonor.android.content.ContextEx;

public class ContextF {
    private ContextF() {
    }

    public static Context createPackageContextAsUser(Context context, String packageName, int flags,
            UserHandle userHandle) throws PackageManager.NameNotFoundException {
        return ContextEx.createPackageContextAsUser(context, packageName, flags, userHandle);
    }

    public static int getUserId(Context context) {
        return ContextEx.getUserId(context);
    }
}
