/*
 * Selects ContactsContract directory behavior by ContactsUtils.FLAG_N_FEATURE: the enterprise URI
 * and enterprise-ID check apply only when that flag is set.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.compactbility;

import android.net.Uri;
import android.provider.ContactsContract;

import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactsUtils;

public class DirectoryCompat {

    public static Uri getContentUri() {
        if (ContactsUtils.FLAG_N_FEATURE) {
            return ContactsContract.Directory.ENTERPRISE_CONTENT_URI;
        } else {
            return ContactsContract.Directory.CONTENT_URI;
        }
    }

    public static boolean isEnterpriseDirectoryId(long directoryId) {
        // With the flag off, every ID counts as non-enterprise and the platform check is skipped.
        return ContactsUtils.FLAG_N_FEATURE
                && ContactsContract.Directory.isEnterpriseDirectoryId(directoryId);
    }
}
