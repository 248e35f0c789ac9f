// Helper of the com.hihonor.android.* stand-ins: the application context they read the real Android API through.
package com.hihonor.android.util;

import android.app.ActivityThread;
import android.content.Context;

/** The running application, for stand-ins whose real counterpart is a system service. */
public final class HostContext {
    private HostContext() {
    }

    public static Context get() {
        return ActivityThread.currentApplication();
    }
}
