// Stand-in for the phone maker's framework class com.hihonor.android.sprint.chameleon.provider.ChameleonContract (not served anywhere).
package com.hihonor.android.sprint.chameleon.provider;

import android.net.Uri;

/** A carrier's (Sprint) settings provider; absent on a plain phone, so its URIs answer nothing. */
public class ChameleonContract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.sprint.chameleon.provider/chameleon");
    public static final Uri CONTENT_URI_CONTACTS = Uri.parse("content://com.sprint.chameleon.provider/contacts");
    public static final Uri CONTENT_URI_VERSION = Uri.parse("content://com.sprint.chameleon.provider/version");
}
