package com.android.contacts.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract;

import com.android.contacts.model.account.AccountType;
import com.android.contacts.model.account.AccountWithDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that contacts can be stored in: the phone's own account and the accounts of the
 * device that sync contacts.
 */
public class AccountTypeManager {
    private static volatile AccountTypeManager sInstance;
    private final Context mContext;
    private List<AccountWithDataSet> mAccounts;

    private AccountTypeManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static AccountTypeManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AccountTypeManager.class) {
                if (sInstance == null) {
                    sInstance = new AccountTypeManager(context);
                }
            }
        }
        return sInstance;
    }

    public AccountType getAccountType(String accountType, String dataSet) {
        AccountType type = new AccountType(accountType, dataSet);
        for (AccountWithDataSet account : getAccounts(false)) {
            if (account.type != null && account.type.equals(accountType)) {
                type.setSyncsContacts(true);
            }
        }
        return type;
    }

    /**
     * The phone's account first, then the device accounts that sync contacts.
     */
    public synchronized List<AccountWithDataSet> getAccounts(boolean contactWritableOnly) {
        if (mAccounts == null) {
            List<AccountWithDataSet> accounts = new ArrayList<>();
            accounts.add(new AccountWithDataSet("Phone", AccountType.PHONE_ACCOUNT_TYPE, null));
            for (Account account : AccountManager.get(mContext).getAccounts()) {
                if (ContentResolver.getIsSyncable(account, ContactsContract.AUTHORITY) > 0) {
                    accounts.add(new AccountWithDataSet(account.name, account.type, null));
                }
            }
            mAccounts = accounts;
        }
        return new ArrayList<>(mAccounts);
    }

    /**
     * The cloud account was signed in or out: the account list is read again on next use.
     */
    public synchronized void cloudServiceLogOnOff() {
        mAccounts = null;
    }
}
