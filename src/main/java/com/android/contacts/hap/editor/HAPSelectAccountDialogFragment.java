/*
 * Lets the user pick an account and reports the pick to a target fragment. The caller sets the
 * arguments, target, current account and filter through the SelectAccountHelper callbacks before
 * showFragment, because onCreateDialog builds the adapter from them. A tap dismisses the dialog
 * and hands the item to SelectAccountHelper with this class as callback. afterAccountSelected
 * returns an account to the target with RESULT_OK, and cancelling sends RESULT_CANCELED, both
 * under request code 1091.
 */
package com.android.contacts.hap.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.contacts.hap.util.HAPAccountListAdapter;
import com.android.contacts.model.account.AccountWithDataSet;

/**
 * The account picker shown over an androidx fragment, twin of HAPSelectAccountDialogFragmentCompact:
 * the target fragment gets onActivityResult(1091) with the chosen account, or RESULT_CANCELED.
 */
public class HAPSelectAccountDialogFragment extends DialogFragment
        implements SelectAccountHelper.AccountSelectCallBack, SelectAccountHelper.AccountSelectDataSet {
    /**
     * Used for every result, whatever request code was given to setTargetFragment.
     */
    private static final int REQUEST_CODE = 1091;

    private AccountWithDataSet mCurrentAccount;

    private HAPAccountListAdapter.AccountListFilter mAccountListFilter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        HAPAccountListAdapter adapter = SelectAccountHelper.createHAPAccountListAdapter(
                args.getBundle("extra_args"), requireActivity(), mAccountListFilter, mCurrentAccount);
        // The list shows the adapter's accounts, with the first item checked at the start.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(args.getInt("title_res_id"))
                .setSingleChoiceItems(adapter, 0, (dialog, which) -> {
                    dialog.dismiss();
                    // The click can arrive after the fragment has left its activity, or while the
                    // activity is finishing. In those cases the pick is dropped.
                    if (isAdded() && !requireActivity().isFinishing()) {
                        SelectAccountHelper.onAccountSelected(adapter.getItem(which), requireActivity(), this);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .create();
    }

    /**
     * Reached from the cancel button or a back press, but not from the dismiss on a pick, so only
     * real cancels report RESULT_CANCELED.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void setArgumentsData(Bundle data) {
        setArguments(data);
    }

    @Override
    public <T> void setTargetFragmentInstance(T instance, int requestCode) {
        // Instances that are not fragments are ignored, which leaves showFragment and the results
        // with no target to address.
        if (instance instanceof Fragment) {
            setTargetFragment((Fragment) instance, requestCode);
        }
    }

    @Override
    public void setCurrentAccount(AccountWithDataSet account) {
        mCurrentAccount = account;
    }

    @Override
    public void setAccountListFilter(HAPAccountListAdapter.AccountListFilter filter) {
        mAccountListFilter = filter;
    }

    @Override
    public void showFragment() {
        Fragment target = getTargetFragment();
        if (target != null && target.isAdded()) {
            // Shown on the target's parent fragment manager. Nothing is shown if the target is
            // missing or not added.
            show(target.getParentFragmentManager(), "HAPSelectAccountDialogFragment");
        }
    }

    @Override
    public void afterAccountSelected(AccountWithDataSet account) {
        Fragment target = getTargetFragment();
        if (target != null && target.isAdded()) {
            Intent data = new Intent();
            data.putExtra("account", account);
            // The caller's extra_args go back together with the chosen account, so the target
            // receives the same bundle it passed in.
            data.putExtra("extra_args", requireArguments().getBundle("extra_args"));
            target.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
        }
    }
}
