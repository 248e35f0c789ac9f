package com.android.contacts.util;

import android.net.Uri;

/**
 * Null-safe conversions between uris and their strings.
 */
public class UriUtils {
    private UriUtils() {
    }

    /** Two nulls are equal. */
    public static boolean areEqual(Uri uri1, Uri uri2) {
        if (uri1 == null && uri2 == null) {
            return true;
        }
        if (uri1 == null || uri2 == null) {
            return false;
        }
        return uri1.equals(uri2);
    }

    public static Uri parseUriOrNull(String uriString) {
        return uriString == null ? null : Uri.parse(uriString);
    }

    public static String uriToString(Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
