package com.hihonor.contacts.dialpadfeature.dialpad.hwsearch;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Bundle;

/**
 * A result of the contacts provider's senior search: each row tells how it matched (column
 * match_type), and the dialer variant tells where the yellow-page and enterprise sections start
 * (cursor extras).
 */
public class HwSearchCursor extends CursorWrapper {
    public HwSearchCursor(Cursor cursor) {
        super(cursor);
    }

    public int getMatchType() {
        int index = getColumnIndex("match_type");
        return index >= 0 ? getInt(index) : 0;
    }

    /** Senior-search result of the dial pad. */
    public static class HwSearchDialerCursor extends HwSearchCursor {
        public HwSearchDialerCursor(Cursor cursor) {
            super(cursor);
        }

        private int getExtra(String key, int defaultValue) {
            Bundle extras = getExtras();
            return extras == null ? defaultValue : extras.getInt(key, defaultValue);
        }

        public int getYellowPageFirstPosition() {
            return getExtra("yellow_page_first_position", Integer.MAX_VALUE);
        }

        public int getEnterpriseFirstPosition() {
            return getExtra("enterprise_first_position", Integer.MAX_VALUE);
        }

        public int getEnterpriseItemCount() {
            return getExtra("enterprise_item_count", 0);
        }
    }

    /** Senior-search result of the contact list. */
    public static class HwSearchContactsCursor extends HwSearchCursor {
        public HwSearchContactsCursor(Cursor cursor) {
            super(cursor);
        }

        /**
         * How the row matched, per searched column: up to count types from column match_info
         * (comma-separated), or the row's match type alone when that column is absent.
         */
        public int[] getMatchInfoArray(int count) {
            int index = getColumnIndex("match_info");
            String info = index >= 0 ? getString(index) : null;
            if (info == null || info.isEmpty()) {
                return new int[] {getMatchType()};
            }
            String[] parts = info.split(",");
            int[] types = new int[Math.min(count, parts.length)];
            for (int i = 0; i < types.length; i++) {
                types[i] = Integer.parseInt(parts[i].trim());
            }
            return types;
        }
    }

    /** Senior-search result of the yellow-page list. */
    public static class HwYellowSearchContactsCursor extends HwSearchCursor {
        public HwYellowSearchContactsCursor(Cursor cursor) {
            super(cursor);
        }
    }
}
