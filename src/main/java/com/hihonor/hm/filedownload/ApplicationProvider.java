package com.hihonor.hm.filedownload;

import android.app.Application;

/**
 * Application provider for libFileDownload.
 */
public final class ApplicationProvider {
    /**
     * Nothing in this class assigns it, so getApp may return null.
     */
    private static Application app;

    /**
     * Get application context.
     *
     * @return the application instance.
     */
    public static Application getApp() {
        return app;
    }
}
