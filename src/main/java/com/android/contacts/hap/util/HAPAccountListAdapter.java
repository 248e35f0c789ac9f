/*
 * Builds the list of accounts the account picker shows from AccountTypeManager, drops SIM accounts
 * by slot according to a type code, and moves the current account to the front. The list is filled
 * once in a constructor and not changed afterwards, so getCount, getItem and getView all read the
 * same snapshot. getView labels SIM accounts with the SIM card label and other accounts with their
 * account type's display label. The Bundle constructor runs the type-0 path and then keeps only
 * SIM accounts.
 */
package com.android.contacts.hap.util;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.model.AccountTypeManager;
import com.android.contacts.model.account.AccountWithDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts of the account picker, one row each, the current account first.
 */
public class HAPAccountListAdapter extends BaseAdapter {
    /**
     * Which accounts are listed: all, or those that contacts can be written to.
     */
    public enum AccountListFilter {
        ALL_ACCOUNTS, ACCOUNTS_CONTACT_WRITABLE
    }

    private final Context mContext;
    private final List<AccountWithDataSet> mAccounts = new ArrayList<>();

    /**
     * The SIM accounts only, the targets of an export to SIM.
     */
    public HAPAccountListAdapter(Context context, AccountListFilter filter, AccountWithDataSet currentAccount,
            Bundle extraArgs) {
        // Type 0 skips nothing, so the SIM filter below starts from every account the filter
        // allows; extraArgs is not read.
        this(context, filter, currentAccount, 0);
        // A negative slot id marks a non-SIM account. removeIf keeps the remaining order, so the
        // current account stays first if it is a SIM account.
        mAccounts.removeIf(account -> SimFactoryManager.getSlotIdBasedOnAccountType(account.type) < 0);
    }

    /**
     * @param type 0 all accounts, 1 no SIM account, 2 not the first SIM's, 3 not the second SIM's
     */
    public HAPAccountListAdapter(Context context, AccountListFilter filter, AccountWithDataSet currentAccount,
            int type) {
        mContext = context;
        List<AccountWithDataSet> accounts = AccountTypeManager.getInstance(context)
                .getAccounts(filter == AccountListFilter.ACCOUNTS_CONTACT_WRITABLE);
        for (AccountWithDataSet account : accounts) {
            // Slot 0 is the first SIM, slot 1 the second, and a negative slot means the account is
            // not on a SIM. For example, type 2 skips a slot-0 account but keeps slot-1 and phone
            // accounts; type 0 or any unlisted type skips nothing.
            int slot = SimFactoryManager.getSlotIdBasedOnAccountType(account.type);
            if ((type == 1 && slot >= 0) || (type == 2 && slot == 0) || (type == 3 && slot == 1)) {
                continue;
            }
            // Inserting at index 0 puts the current account first; if several accounts equal it,
            // the last one seen ends up first.
            if (account.equals(currentAccount)) {
                mAccounts.add(0, account);
            } else {
                mAccounts.add(account);
            }
        }
    }

    @Override
    public int getCount() {
        return mAccounts.size();
    }

    @Override
    public AccountWithDataSet getItem(int position) {
        return mAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id because the list never changes after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given; the root of the single-choice dialog layout is
        // cast to TextView.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(android.R.layout.select_dialog_singlechoice, parent, false));
        AccountWithDataSet account = getItem(position);
        // Uses the same slot test as the constructor to choose where the label comes from.
        CharSequence label = SimFactoryManager.getSlotIdBasedOnAccountType(account.type) >= 0
                ? SimFactoryManager.getSimCardDisplayLabel(account.type)
                : AccountTypeManager.getInstance(mContext).getAccountType(account.type, account.dataSet)
                        .getDisplayLabel(mContext);
        view.setText(label);
        return view;
    }
}
