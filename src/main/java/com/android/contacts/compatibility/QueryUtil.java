package com.android.contacts.compatibility;

import android.content.Context;
import android.net.Uri;
import android.provider.CallLog.Calls;

import com.android.contacts.ContactsApplication;
import com.hihonor.contacts.standardlib.manager.ProviderCompatibilityManager;

/**
 * The call log uri and column checks the queries share.
 */
public class QueryUtil {
    private QueryUtil() {
    }

    public static Uri getCallsContentUri() {
        return Calls.CONTENT_URI;
    }

    /**
     * The call log of the user the context runs as.
     */
    public static Uri getCallsContentUri(Context context) {
        return getCallsContentUri();
    }

    /**
     * Whether the columns hold the named one; null columns hold none.
     */
    public static boolean isContainColumn(String[] columns, String column) {
        if (columns == null) {
            return false;
        }
        for (String name : columns) {
            if (name != null && name.equals(column)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether searches go through the provider's senior search, as its feature table says.
     */
    public static boolean isUseHwSearch() {
        return ProviderCompatibilityManager.isSupportHwSeniorSearch(ContactsApplication.getContext());
    }
}
