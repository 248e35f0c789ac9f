// Stand-in for the phone maker's framework class com.hihonor.android.content.ContentProviderEx (not served anywhere).
package com.hihonor.android.content;

import android.content.ContentProvider;
import android.net.Uri;

public class ContentProviderEx {
    public static Uri maybeAddUserId(Uri uri, int userId) {
        return ContentProvider.maybeAddUserId(uri, userId);
    }
}
