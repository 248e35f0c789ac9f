/*
 * Keeps one shared Context under the class lock; getApplication returns null until setApplication
 * runs.
 */
package com.android.contacts.appfeature.rcs;

import android.content.Context;

public class RcsApplication {
    private static Context sContext;

    public static synchronized Context getApplication() {
        return sContext;
    }

    public static synchronized void setApplication(Context context) {
        sContext = context;
    }
}
