package com.android.contacts.hap.numbermark;

import android.net.Uri;

import com.android.contacts.hap.numberidentity.NumberIdentityConstant;

import java.util.List;

/**
 * Yellow-page (business number) contacts.
 */
public class YellowPageContactUtil {
    private YellowPageContactUtil() {
    }

    /**
     * Whether the uri names a yellow-page contact of the app's provider rather than a contact.
     */
    public static boolean isYellowPageUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        Uri yellowPage = NumberIdentityConstant.YELLOW_PAGE_URI;
        List<String> segments = uri.getPathSegments();
        return yellowPage.getAuthority().equals(uri.getAuthority()) && !segments.isEmpty()
                && yellowPage.getLastPathSegment().equals(segments.get(0));
    }
}
