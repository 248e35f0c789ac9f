package com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract for YellowPageSearch class.
 */
public class SearchContract$YellowPageSearch implements BaseColumns {
    /**
     * This URI is parsed once when the class loads, and every caller shares it.
     */
    public static final Uri CONTENT_FILTER_URI = Uri
            .parse("content://com.android.contacts.app/yellow_page/filter");
}
