/*
 * Passes a URI and a user id to ContentProviderEx.maybeAddUserId and returns whatever URI it
 * produces.
 */
package com.android.contacts.hwsdk;

import android.net.Uri;

import com.hihonor.android.content.ContentProviderEx;

public class ContentProviderF {
    private ContentProviderF() {
    }

    public static Uri maybeAddUserId(Uri uri, int userId) {
        return ContentProviderEx.maybeAddUserId(uri, userId);
    }
}
