package com.android.contacts.activities;

/**
 * Keeps the launcher's current tab and search mode and tells its listener when either changes.
 * The tab indices are those of the bottom navigation, see {@link TabState}.
 */
public class ActionBarAdapter {

    /**
     * Receives the changes the adapter makes.
     */
    public interface Listener {
        void onSelectedTabChanged(int tab);

        void onSearchModeChanged(boolean isSearchMode);
    }

    /**
     * Indices of the launcher's tabs.
     */
    public static class TabState {
        public static final int DIALER = 0;
        public static final int CONTACTS = 1;
        public static final int FAVOR_YELLOWPAGE = 2;
        public static final int BUSINESS_HALL = 3;

        public static int getDialerTabIndex() {
            return DIALER;
        }

        public static int getDefaultTabIndex() {
            return CONTACTS;
        }

        public static int getFavorOrYellowPageTabIndex() {
            return FAVOR_YELLOWPAGE;
        }

        public static int getBusinessHallTabIndex() {
            return BUSINESS_HALL;
        }
    }

    private final Listener mListener;
    private int mCurrentTab = TabState.getDefaultTabIndex();
    private boolean mSearchMode;

    public ActionBarAdapter(Listener listener) {
        mListener = listener;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(int tab) {
        if (tab == mCurrentTab) {
            return;
        }
        mCurrentTab = tab;
        if (mListener != null) {
            mListener.onSelectedTabChanged(tab);
        }
    }

    public boolean isSearchMode() {
        return mSearchMode;
    }

    public void setSearchMode(boolean searchMode) {
        if (searchMode == mSearchMode) {
            return;
        }
        mSearchMode = searchMode;
        if (mListener != null) {
            mListener.onSearchModeChanged(searchMode);
        }
    }
}
