/*
 * Default customization that never changes sort order by language: isChangeSortByLang always
 * returns false and getOrderByLang always returns -1.
 */
package com.android.contacts.preference;

import android.content.Context;

public class HwCustContactsPreferences {
    Context mContext;

    public HwCustContactsPreferences(Context context) {
        mContext = context;
    }

    public boolean isChangeSortByLang() {
        return false;
    }

    public int getOrderByLang(int value1, int value2) {
        return -1;
    }
    String mChangeSortByLanguage = null;
}
