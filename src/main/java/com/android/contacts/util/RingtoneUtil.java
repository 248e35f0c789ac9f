package com.android.contacts.util;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Titles of the ringtones contacts and groups use, kept per URI; a title is empty when the sound
 * behind the URI is gone.
 */
public final class RingtoneUtil {
    private static final String TAG = "RingtoneUtil";
    private static final Map<String, String> TITLES = new HashMap<>();

    private RingtoneUtil() {
    }

    public static synchronized void removeCache(String uriString) {
        TITLES.remove(uriString);
    }

    /**
     * The title of the sound at the URI, or an empty string when it no longer exists.
     */
    public static String getTitle(Context context, String uriString) {
        synchronized (RingtoneUtil.class) {
            String cached = TITLES.get(uriString);
            if (cached != null) {
                return cached;
            }
        }
        String title = "";
        if (!TextUtils.isEmpty(uriString) && exists(context, Uri.parse(uriString))) {
            String ringtoneTitle = getRingtoneTitle(context, Uri.parse(uriString));
            title = ringtoneTitle == null ? "" : ringtoneTitle;
        }
        synchronized (RingtoneUtil.class) {
            TITLES.put(uriString, title);
        }
        return title;
    }

    public static Ringtone getRingtone(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        return RingtoneManager.getRingtone(context, uri);
    }

    /**
     * The title of the sound at the URI, or an empty string when no ringtone plays it.
     */
    public static String getRingtoneTitle(Context context, Uri uri) {
        Ringtone ringtone = getRingtone(context, uri);
        return ringtone == null ? "" : ringtone.getTitle(context);
    }

    private static boolean exists(Context context, Uri uri) {
        if (!"content".equals(uri.getScheme()) || !MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            return true;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns._ID},
                null, null, null)) {
            return cursor != null && cursor.getCount() > 0;
        } catch (RuntimeException e) {
            HwLog.w(TAG, "ringtone query failed");
            return false;
        }
    }
}
