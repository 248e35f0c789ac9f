/*
 * Sends the current contact-list filter to the account filter screen and applies the filter it
 * returns. startAccountFilterActivityForResult starts that screen from a fragment with the filter
 * as an extra. The fragment's result is then passed to handleAccountFilterResult, which reads the
 * filter back under the same extra key and gives it to the controller.
 */
package com.android.contacts.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.android.contacts.list.ContactListFilter;
import com.android.contacts.list.ContactListFilterController;

/**
 * Choosing which contacts the list shows: the filter screen gets the current filter and returns
 * the chosen one.
 */
public class AccountFilterUtil {
    public static final String ACTION_ACCOUNT_FILTER = "com.android.contacts.action.ACCOUNT_FILTER";
    public static final String EXTRA_CONTACT_LIST_FILTER = "contactListFilter";
    private static final String TAG = "AccountFilterUtil";

    private AccountFilterUtil() {
    }

    public static void startAccountFilterActivityForResult(Fragment fragment, int requestCode,
            ContactListFilter currentFilter) {
        // setPackage limits the implicit action to activities of this app's own package;
        // requireContext throws if the fragment is not attached.
        Intent intent = new Intent(ACTION_ACCOUNT_FILTER).setPackage(fragment.requireContext().getPackageName());
        intent.putExtra(EXTRA_CONTACT_LIST_FILTER, currentFilter);
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // When no activity in the package handles the action, the request is dropped with a
            // warning and no result ever arrives.
            HwLog.w(TAG, false, "no account filter screen");
        }
    }

    public static void handleAccountFilterResult(ContactListFilterController filterController, int resultCode,
            Intent data) {
        // A cancelled screen, a result without an intent and a result without a filter extra all
        // leave the current filter unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ContactListFilter filter = data.getParcelableExtra(EXTRA_CONTACT_LIST_FILTER);
            if (filter != null) {
                filterController.setContactListFilter(filter, true);
            }
        }
    }
}
