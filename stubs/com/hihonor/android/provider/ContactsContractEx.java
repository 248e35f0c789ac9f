// Stand-in for the phone maker's framework class com.hihonor.android.provider.ContactsContractEx (not served anywhere).
package com.hihonor.android.provider;

import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsContractEx {
    public static final class StreamItems {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "stream_items");
    }
}
