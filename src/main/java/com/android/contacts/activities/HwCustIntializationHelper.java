/*
 * Default customization helper for contacts activity setup in which every hook does nothing: both
 * boolean methods return false, and the rest ignore their arguments.
 */
package com.android.contacts.activities;

import android.content.Context;
import android.os.Bundle;

public class HwCustIntializationHelper {
    /**
     * Keeps no state, and the context argument is ignored.
     */
    public HwCustIntializationHelper(Context context) {
    }

    public boolean isShowLastViewedTabEnabled() {
        return false;
    }

    public void initializeCust(Context context, ActionBarAdapter actionBarAdapter, boolean mIsSearchOrShareIntent, boolean mIsShortcutIntent, Bundle savedState) {
    }

    public boolean setLastViewedTabAsCurrentTab(Context context, ActionBarAdapter actionBarAdapter) {
        return false;
    }

    public void saveLastViewedTabPreference(Context context, int lastTabOrdinal) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Does nothing, whatever the count or isNeedStart value.
     */
    public void checkAndStartSyncClient(Context context, int counttest, boolean isNeedStart) {
    }
}
