package com.android.contacts.hap;

import com.android.contacts.util.HwLog;

/**
 * Keeps the debug trace of the account copy jobs.
 */
public final class AccountsDataManager {
    private static final String TAG = "AccountsDataManager";

    private AccountsDataManager() {
    }

    public static void printDebugLog(String message) {
        if (HwLog.HWDBG) {
            HwLog.d(TAG, message);
        }
    }

    /** Nothing about the accounts is kept in memory here, so there is nothing to load again. */
    public void preLoadAccountsDataInBackground() {
    }
}
