/*
 * Stores the default account for new contacts in the app's default shared preferences as three
 * strings, under one key with the suffixes _name, _type and _data_set. setDefaultAccount writes
 * them and getDefaultAccount reads them back.
 */
package com.android.contacts.preference;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.android.contacts.model.account.AccountWithDataSet;

/**
 * The account that new contacts are saved to, kept in the default preferences (where the display
 * options page also keeps the list's "sortOrder" and "displayOrder").
 */
public final class ContactsPreferences {
    private static final String DEFAULT_ACCOUNT_KEY = "ContactsPreferences_default_account";
    private static final String PHONE_ACCOUNT_TYPE = "com.android.hihonor.phone";
    private static final String PHONE_ACCOUNT_NAME = "Phone";

    /**
     * Volatile, with the double check in getInstance, so one instance is built across threads. It
     * holds the application context's preferences, not the caller's.
     */
    private static volatile ContactsPreferences sInstance;
    private final SharedPreferences mPreferences;

    private ContactsPreferences(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static ContactsPreferences getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ContactsPreferences.class) {
                if (sInstance == null) {
                    sInstance = new ContactsPreferences(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The account given, else the stored default, else the phone's local account.
     */
    public AccountWithDataSet getDefaultAccount(AccountWithDataSet account) {
        if (account != null) {
            return account;
        }
        // Each key falls back on its own: with nothing stored the result is name Phone, the phone
        // account type and a null data set.
        return new AccountWithDataSet(mPreferences.getString(DEFAULT_ACCOUNT_KEY + "_name", PHONE_ACCOUNT_NAME),
                mPreferences.getString(DEFAULT_ACCOUNT_KEY + "_type", PHONE_ACCOUNT_TYPE),
                mPreferences.getString(DEFAULT_ACCOUNT_KEY + "_data_set", null));
    }

    public void setDefaultAccount(AccountWithDataSet account) {
        // account must not be null. A null field removes its key, so it reads back as that key's
        // fallback; for example, a null name reads back as Phone. apply writes in the background,
        // and reads see the new values at once.
        mPreferences.edit().putString(DEFAULT_ACCOUNT_KEY + "_name", account.name)
                .putString(DEFAULT_ACCOUNT_KEY + "_type", account.type)
                .putString(DEFAULT_ACCOUNT_KEY + "_data_set", account.dataSet).apply();
    }
}
