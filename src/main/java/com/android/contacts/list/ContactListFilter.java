/*
 * Describes which contacts a list shows as a filter type plus, for account filters, the account
 * type, name and data set. Instances are immutable: they come from the constructor or the two
 * factories, are stored in SharedPreferences under four keys and read back, and travel between
 * components as a Parcelable. Two filters are equal when all four fields match, and callers use
 * that to tell whether a new filter differs from the current one.
 */
package com.android.contacts.list;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.util.Objects;

/**
 * Which contacts the list shows: all accounts, one account, the custom visible groups, the starred
 * ones, those with phone numbers, or a single contact.
 */
public final class ContactListFilter implements Parcelable {
    /**
     * Negative codes are the fixed filter kinds; FILTER_TYPE_DEFAULT also marks "nothing stored"
     * in preferences, so restoreFromPreferences returns null for it.
     */
    public static final int FILTER_TYPE_DEFAULT = -1;
    public static final int FILTER_TYPE_ALL_ACCOUNTS = -2;
    public static final int FILTER_TYPE_CUSTOM = -3;
    public static final int FILTER_TYPE_STARRED = -4;
    public static final int FILTER_TYPE_WITH_PHONE_NUMBERS_ONLY = -5;
    public static final int FILTER_TYPE_SINGLE_CONTACT = -6;
    /**
     * The only non-negative type, and the only one whose account fields are used, by
     * addAccountQueryParameterToUrl.
     */
    public static final int FILTER_TYPE_ACCOUNT = 0;

    private static final String KEY_FILTER_TYPE = "filter.type";
    private static final String KEY_ACCOUNT_NAME = "filter.accountName";
    private static final String KEY_ACCOUNT_TYPE = "filter.accountType";
    private static final String KEY_DATA_SET = "filter.dataSet";

    public final int filterType;
    public final String accountType;
    public final String accountName;
    public final String dataSet;

    public ContactListFilter(int filterType, String accountType, String accountName, String dataSet) {
        this.filterType = filterType;
        this.accountType = accountType;
        this.accountName = accountName;
        this.dataSet = dataSet;
    }

    /**
     * Account fields stay null, so the result only suits the non-account types.
     */
    public static ContactListFilter createFilterWithType(int filterType) {
        return new ContactListFilter(filterType, null, null, null);
    }

    public static ContactListFilter createAccountFilter(String accountType, String accountName,
            String dataSet) {
        return new ContactListFilter(FILTER_TYPE_ACCOUNT, accountType, accountName, dataSet);
    }

    /**
     * The filter stored by {@link #saveToPreferences}, or null if none was stored.
     */
    public static ContactListFilter restoreFromPreferences(SharedPreferences prefs) {
        if (prefs == null) {
            return null;
        }
        // A missing key reads as FILTER_TYPE_DEFAULT and is treated the same as a filter that was
        // cleared on purpose.
        int filterType = prefs.getInt(KEY_FILTER_TYPE, FILTER_TYPE_DEFAULT);
        if (filterType == FILTER_TYPE_DEFAULT) {
            return null;
        }
        return new ContactListFilter(filterType, prefs.getString(KEY_ACCOUNT_TYPE, null),
                prefs.getString(KEY_ACCOUNT_NAME, null), prefs.getString(KEY_DATA_SET, null));
    }

    public static void saveToPreferences(SharedPreferences prefs, ContactListFilter filter) {
        // A null filter writes FILTER_TYPE_DEFAULT and null strings, and a null string removes its
        // key, so the next restore returns null. apply writes in the background, so this returns
        // before the disk is updated.
        prefs.edit()
                .putInt(KEY_FILTER_TYPE, filter == null ? FILTER_TYPE_DEFAULT : filter.filterType)
                .putString(KEY_ACCOUNT_NAME, filter == null ? null : filter.accountName)
                .putString(KEY_ACCOUNT_TYPE, filter == null ? null : filter.accountType)
                .putString(KEY_DATA_SET, filter == null ? null : filter.dataSet)
                .apply();
    }

    /**
     * Limits a contacts query to this filter's account.
     */
    public Uri.Builder addAccountQueryParameterToUrl(Uri.Builder builder) {
        // Only account filters carry an account, so calling this on any other type is a
        // programming error.
        if (filterType != FILTER_TYPE_ACCOUNT) {
            throw new IllegalStateException("filterType must be FILTER_TYPE_ACCOUNT");
        }
        builder.appendQueryParameter(RawContacts.ACCOUNT_NAME, accountName);
        builder.appendQueryParameter(RawContacts.ACCOUNT_TYPE, accountType);
        // The data set is optional: with account name "a@x", type "t" and data set "", only the
        // name and type parameters are added.
        if (!TextUtils.isEmpty(dataSet)) {
            builder.appendQueryParameter(RawContacts.DATA_SET, dataSet);
        }
        // The same builder is returned so callers can chain build().
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ContactListFilter)) {
            return false;
        }
        ContactListFilter filter = (ContactListFilter) other;
        // TextUtils.equals is null-safe, so two filters with null account fields compare equal;
        // hashCode hashes the same four fields to stay consistent with this.
        return filterType == filter.filterType && TextUtils.equals(accountName, filter.accountName)
                && TextUtils.equals(accountType, filter.accountType)
                && TextUtils.equals(dataSet, filter.dataSet);
    }

    @Override
    public int hashCode() {
        return Objects.hash(filterType, accountName, accountType, dataSet);
    }

    @Override
    public String toString() {
        return "ContactListFilter(" + filterType + ", " + accountType + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as type, name, account type, data set; createFromParcel must read in this same
        // order.
        dest.writeInt(filterType);
        dest.writeString(accountName);
        dest.writeString(accountType);
        dest.writeString(dataSet);
    }

    public static final Creator<ContactListFilter> CREATOR = new Creator<ContactListFilter>() {
        @Override
        public ContactListFilter createFromParcel(Parcel source) {
            int filterType = source.readInt();
            String accountName = source.readString();
            String accountType = source.readString();
            String dataSet = source.readString();
            // The constructor takes the account type before the name, the reverse of the parcel
            // order.
            return new ContactListFilter(filterType, accountType, accountName, dataSet);
        }

        @Override
        public ContactListFilter[] newArray(int size) {
            return new ContactListFilter[size];
        }
    };
}
