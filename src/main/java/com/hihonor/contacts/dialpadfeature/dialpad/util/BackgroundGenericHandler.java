/*
 * Process-wide Handler whose messages and posted runnables all run on one background-priority
 * HandlerThread, created lazily on the first getInstance call.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public class BackgroundGenericHandler extends Handler {

    private static BackgroundGenericHandler sInstance = null;

    private static boolean sIsRunning = false;

    private Looper mLooper;

    /**
     * Get an instance of customized background handler.
     *
     * @return an instance of this handler
     */
    public static synchronized BackgroundGenericHandler getInstance() {
        // Synchronized on the class, so concurrent first calls still start just one thread.
        if (sInstance == null) {
            final HandlerThread thread = new HandlerThread("BackgroundGenericHandler",
                    Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            // getLooper waits until the started thread has prepared its looper.
            sInstance = new BackgroundGenericHandler(thread.getLooper());
            sIsRunning = true;
        }

        return sInstance;
    }

    private BackgroundGenericHandler(Looper looper) {
        super(looper);
        mLooper = looper;
    }
}
