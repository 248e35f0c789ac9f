package com.android.contacts.statistical;

import android.util.SparseArray;

/**
 * The message template of each event that MainUsageReport.sendReport fills with its value.
 */
public class MapHelper {
    private static final SparseArray<String> TEMPLATES = new SparseArray<>();

    static {
        // 1135: account chosen in the editor; 2000: save-to-contact menu; 3000: detail action;
        // 4069: yellow-page search switch.
        TEMPLATES.put(1135, "{SELECT_ACCOUNT:%s}");
        TEMPLATES.put(2000, "{SAVE_TO_CONTACT:%s}");
        TEMPLATES.put(3000, "{DETAIL_ACTION:%s}");
        TEMPLATES.put(4069, "{SEARCH_YELLOW_PAGE:%s}");
    }

    private MapHelper() {
    }

    public static String getValue(int eventId) {
        return TEMPLATES.get(eventId);
    }
}
