/*
 * Wraps the Android clipboard service so callers can write plain text or a prebuilt ClipData, and
 * read the current clip, without handling failures themselves. The writers look up the service
 * through the application context and return quietly on bad input. Every failure,
 * SecurityException included, is logged and swallowed rather than rethrown.
 */
package com.hihonor.contacts.standardlib.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.contacts.standardlib.log.HwLog;

public class ClipboardUtils {
    private static final String TAG = "ClipboardUtils";

    /**
     * Save string clipboard data
     *
     * @param context   Context
     * @param label Content label
     * @param content   copied content
     */
    public static void copyText(Context context, CharSequence label, CharSequence content) {
        // Null or empty content is refused, so an empty string never replaces what is already on
        // the clipboard.
        if (context == null || TextUtils.isEmpty(content)) {
            HwLog.w(TAG, false, "copyText return");
            return;
        }
        try {
            // The system service used is the global ClipboardManager
            Object service = context.getApplicationContext().getSystemService(
                    Context.CLIPBOARD_SERVICE);
            // The instanceof test is also false for a null service, so a missing service returns
            // here instead of failing on the cast.
            if (!(service instanceof ClipboardManager)) {
                HwLog.w(TAG, false, "copyText object is not ClipboardManager");
                return;
            }
            ClipboardManager manager = (ClipboardManager) service;
            // A null label is replaced with an empty string before the plain-text clip is built;
            // e.g. copyText(ctx, null, "123") stores a clip with label "" and text "123".
            ClipData clip = ClipData.newPlainText(label == null ? "" : label, content);
            manager.setPrimaryClip(clip);
        } catch (SecurityException e) {
            HwLog.e(TAG, false, "error in copyText,not allowed to visit clipboard");
        } catch (Exception e) {
            HwLog.e(TAG, false, "fail to set clipData in getPrimaryClip.");
        }
    }

    /**
     * Save arbitrary clipboard data
     * @param context Context
     * @param clip clipData
     */
    public static void setPrimaryClip(Context context, ClipData clip) {
        // Same flow as copyText, but the caller builds the clip, so its items and MIME types are
        // handed to the manager as given.
        if (clip == null || context == null) {
            HwLog.w(TAG, false, "setPrimaryClip return");
            return;
        }
        try {
            // The system service used is the global ClipboardManager
            Object service = context.getApplicationContext().getSystemService(
                    Context.CLIPBOARD_SERVICE);
            if (!(service instanceof ClipboardManager)) {
                HwLog.w(TAG, false, "copyText object is not ClipboardManager");
                return;
            }
            ((ClipboardManager) service).setPrimaryClip(clip);
        } catch (SecurityException e) {
            HwLog.e(TAG, false,
                    "fail to set clipData in setPrimaryClip,not allowed to visit clipboard");
        } catch (Exception e) {
            HwLog.e(TAG, false, "fail to set clipData in getPrimaryClip.");
        }
    }

    /**
     * Get data from ClipboardManager
     * @param clipboardManager ClipboardManager
     * @return data
     */
    public static ClipData getPrimaryClip(ClipboardManager clipboardManager) {
        // Returns null in three cases: a null manager, an exception while reading, or an empty
        // clipboard (getPrimaryClip itself returns null then). Callers must null-check the result.
        ClipData clip = null;
        if (clipboardManager == null) {
            HwLog.w(TAG, false, "ClipboardManager must not be null");
            return clip;
        }

        // Unlike the writers, this method takes the manager from the caller, so the caller decides
        // which context looked it up.
        try {
            clip = clipboardManager.getPrimaryClip();
        } catch (SecurityException e) {
            HwLog.e(TAG, false,
                    "fail to get clipData in getPrimaryClip,not allowed to visit clipboard.");
        } catch (Exception e) {
            HwLog.e(TAG, false, "fail to get clipData in getPrimaryClip.");
        }
        return clip;
    }
}
