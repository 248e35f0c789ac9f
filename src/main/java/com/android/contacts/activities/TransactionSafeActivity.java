package com.android.contacts.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * An activity that knows whether a fragment transaction may be committed now: not after its state
 * has been saved (onSaveInstanceState) until it is resumed or started again.
 */
public abstract class TransactionSafeActivity extends FragmentActivity {

    private boolean mIsSafeToCommitTransactions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsSafeToCommitTransactions = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsSafeToCommitTransactions = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsSafeToCommitTransactions = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mIsSafeToCommitTransactions = false;
    }

    public boolean isSafeToCommitTransactions() {
        return mIsSafeToCommitTransactions;
    }
}
