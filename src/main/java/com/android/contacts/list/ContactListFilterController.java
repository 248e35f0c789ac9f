/*
 * Keeps one process-wide current filter, created on the first getInstance from the stored filter
 * or, when none is stored, the all-accounts filter. setContactListFilter replaces it, optionally
 * stores it, and calls each registered listener, which then reads the new value through getFilter.
 */
package com.android.contacts.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app's current contact list filter, keeps it in the device-protected default
 * preferences (where the SIM import code reads it) and tells listeners when it changes.
 */
public class ContactListFilterController {

    /**
     * Told when the filter changes.
     */
    public interface ContactListFilterListener {
        void onContactListFilterChanged();
    }

    private static ContactListFilterController sInstance;

    private final Context mContext;
    private final List<ContactListFilterListener> mListeners = new ArrayList<>();
    private ContactListFilter mFilter;

    private ContactListFilterController(Context context) {
        mContext = context;
        mFilter = ContactListFilter.restoreFromPreferences(getPreferences());
        if (mFilter == null) {
            mFilter = ContactListFilter.createFilterWithType(ContactListFilter.FILTER_TYPE_ALL_ACCOUNTS);
        }
    }

    public static synchronized ContactListFilterController getInstance(Context context) {
        if (sInstance == null) {
            // The application context keeps the singleton from holding an activity alive.
            sInstance = new ContactListFilterController(context.getApplicationContext());
        }
        return sInstance;
    }

    private SharedPreferences getPreferences() {
        // Device-protected storage can be read before the user unlocks the device.
        return PreferenceManager.getDefaultSharedPreferences(mContext.createDeviceProtectedStorageContext());
    }

    public ContactListFilter getFilter() {
        return mFilter;
    }

    public void addListener(ContactListFilterListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(ContactListFilterListener listener) {
        mListeners.remove(listener);
    }

    /**
     * @param persistent whether the filter is stored for the next start
     */
    public void setContactListFilter(ContactListFilter filter, boolean persistent) {
        // Null and equal filters are ignored, so listeners hear only real changes and setting the
        // same filter twice reloads nothing.
        if (filter == null || filter.equals(mFilter)) {
            return;
        }
        mFilter = filter;
        if (persistent) {
            ContactListFilter.saveToPreferences(getPreferences(), filter);
        }
        // Iterates over a copy so a listener may add or remove listeners while being notified.
        for (ContactListFilterListener listener : new ArrayList<>(mListeners)) {
            listener.onContactListFilterChanged();
        }
    }
}
