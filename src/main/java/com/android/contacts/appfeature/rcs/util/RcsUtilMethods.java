/*
 * Deletes RCS files from the app's cache directory by name ending, and tells whether a detail row
 * is a file-transfer or instant-message entry by matching its text against a label.
 */
package com.android.contacts.appfeature.rcs.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.contacts.appfeature.rcs.R;
import com.android.contacts.appfeature.rcs.RcsApplication;

import java.io.File;

/**
 * Helpers of the RCS detail rows and of the RCS file cache.
 */
public final class RcsUtilMethods {
    private static final String TAG = "RcsUtilMethods";

    private RcsUtilMethods() {
    }

    /**
     * Deletes the cached RCS files whose name ends with the given appendix.
     */
    public static void deleteRcsCache(Context context, String fileAppend) {
        deleteRcsCache(context, new String[] {fileAppend});
    }

    public static void deleteRcsCache(Context context, String[] fileAppends) {
        if (context == null || fileAppends == null) {
            return;
        }
        // Only the top level of the cache directory is listed; listFiles gives null when it can't
        // be read, and then nothing is deleted.
        File[] files = context.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            for (String append : fileAppends) {
                // Null or empty appendices are skipped, so {".jpg", ""} deletes only files ending
                // in ".jpg"; a failed delete is logged and the loop goes on.
                if (!TextUtils.isEmpty(append) && file.getName().endsWith(append) && !file.delete()) {
                    HwLog.w(TAG, "deleteRcsCache failed");
                }
            }
        }
    }

    public static boolean isFileTransferEntry(String data, String typeString) {
        return isOtherEntry(data, typeString, R.string.rcs_contacts_file_transfer);
    }

    public static boolean isIMTransferEntry(String data, String typeString) {
        return isOtherEntry(data, typeString, R.string.rcs_contacts_im_transfer);
    }

    private static boolean isOtherEntry(String data, String typeString, int labelRes) {
        Context context = RcsApplication.getApplication();
        // True only for a row with no type string whose data equals the localized label; with no
        // application context the answer is false.
        return context != null && TextUtils.isEmpty(typeString)
                && context.getString(labelRes).equals(data);
    }
}
