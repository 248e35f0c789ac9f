package com.hihonor.hm.filedownload;

import android.app.Application;

/**
 * Application provider for libFileDownload.
 */
public final class ApplicationProvider {
    /**
     * Set by init; until then getApp returns null.
     */
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    /**
     * Get application context.
     *
     * @return the application instance.
     */
    public static Application getApp() {
        return app;
    }
}
