/*
 * A single-choice account picker dialog, kept as a retained DialogFragment. Callers configure it
 * through the SelectAccountHelper interfaces (arguments, target fragment, current account, list
 * filter) and then call showFragment, which shows it on the target fragment's manager.
 * onCreateDialog builds the list adapter from the "extra_args" bundle, the filter and the current
 * account. A tap hands the chosen item to SelectAccountHelper.onAccountSelected, with this
 * fragment as its callback. Results reach the target fragment through onActivityResult with
 * request code 1091: RESULT_OK carries the account and the extra args, and cancel sends
 * RESULT_CANCELED with no data. While the dialog exists, a PeopleActivity host holds it in
 * globalDialogReference.
 */
package com.android.contacts.hap.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.hap.util.HAPAccountListAdapter;
import com.android.contacts.model.account.AccountWithDataSet;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.TextUtil;

public class HAPSelectAccountDialogFragmentCompact extends DialogFragment
        implements SelectAccountHelper.AccountSelectCallBack,
        SelectAccountHelper.AccountSelectDataSet {

    private AccountWithDataSet mCurrentAccount;

    private HAPAccountListAdapter.AccountListFilter mAccountListFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mCurrentAccount and mAccountListFilter across configuration
        // changes. They arrive through setters rather than arguments, so a recreated fragment
        // would otherwise lose them.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // A retained fragment's dialog would post its dismiss message when the view is torn down
        // on rotation, which would close the picker. Clearing that message keeps the dialog alive
        // across the change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // This removes the dialog even when the host state is already saved, where a plain dismiss
        // would throw.
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        Bundle extraArgs = null;
        // extraArgs stays null when the caller passed no "extra_args", and the adapter is then
        // built from the filter and current account alone.
        if (args != null && args.containsKey("extra_args")) {
            extraArgs = args.getBundle("extra_args");
        }
        final HAPAccountListAdapter adapter = SelectAccountHelper.createHAPAccountListAdapter
                (extraArgs, getActivity(), mAccountListFilter,
                mCurrentAccount);

        final DialogInterface.OnClickListener selectListener =
                (dialog, which) -> {
                    dialog.dismiss();
                    Activity activity = getActivity();
                    // The dialog is dismissed first, and the selection is reported only if the
                    // fragment is still attached to a live activity. A tap that lands during
                    // teardown is dropped.
                    if (isAdded() && activity != null && !activity.isFinishing()) {
                        SelectAccountHelper.onAccountSelected(
                                adapter.getItem(which), getActivity(),
                                HAPSelectAccountDialogFragmentCompact.this);
                    }
                };

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (args != null && args.containsKey("title_res_id")) {
            builder.setTitle(SafetyBundleHelper.getSafeInt(args,
                    "title_res_id"));
        }
        // Item 0 starts out checked, whatever the current account is.
        builder.setSingleChoiceItems(adapter, 0, selectListener);
        // cancel() is used rather than dismiss() so that onCancel runs and the target receives
        // RESULT_CANCELED.
        builder.setNegativeButton(android.R.string.cancel, (d, w) -> d.cancel());
        final AlertDialog dialog = builder.create();
        Activity hostActivity = getActivity();
        // The host keeps this reference until onDismiss clears it.
        if (hostActivity instanceof PeopleActivity) {
            ((PeopleActivity) hostActivity).globalDialogReference = dialog;
        }
        dialog.getListView().setDivider(getActivity().getDrawable(R.drawable.list_divider));
        // ColorDrawable(0) is fully transparent, so no overscroll glow or colour shows above or
        // below the list.
        dialog.getListView().setOverscrollFooter(new ColorDrawable(0));
        dialog.getListView().setOverscrollHeader(new ColorDrawable(0));
        TextUtil.setDialogButtonTextColor(dialog,hostActivity);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The target gets RESULT_CANCELED with null data under the same request code, 1091, that
        // afterAccountSelected uses for success.
        this.dismiss();
        final Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            // 1091: account selection request code
            targetFragment.onActivityResult(1091, Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void setArgumentsData(Bundle data) {
        setArguments(data);
    }

    @Override
    public <T> void setTargetFragmentInstance(T instance, int compatCode) {
        // A non-Fragment instance is ignored, which leaves no target, so showFragment shows
        // nothing and no result is delivered.
        if (instance instanceof Fragment) {
            setTargetFragment((Fragment) instance, compatCode);
        }
    }

    @Override
    public void setCurrentAccount(AccountWithDataSet account) {
        this.mCurrentAccount = account;
    }

    @Override
    public void setAccountListFilter(HAPAccountListAdapter.AccountListFilter accountListFilter) {
        this.mAccountListFilter = accountListFilter;
    }

    @Override
    public void showFragment() {
        try {
            final Fragment fragment = getTargetFragment();
            // The dialog is shown only when the target fragment is attached and has a manager. An
            // IllegalStateException, for example from showing after state was saved, is logged and
            // the dialog is not shown.
            if (fragment != null && fragment.isAdded() && fragment.getFragmentManager() != null) {
                show(getTargetFragment().getFragmentManager(), "HAPSelectAccountDialogFragmentCompact");
            }
        }catch (IllegalStateException e){
            HwLog.w("HAPSelectAccountDialogFragmentCompact","show fragment error IllegalStateException");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity hostActivity = getActivity();
        if (hostActivity != null && hostActivity instanceof PeopleActivity) {
            ((PeopleActivity) hostActivity).globalDialogReference = null;
        }
    }

    @Override
    public void afterAccountSelected(AccountWithDataSet account) {
        final Fragment targetFragment = getTargetFragment();
        // The caller's "extra_args" are echoed back beside the chosen account, so the target can
        // match the result to its request. Both travel as Intent extras.
        if (targetFragment != null && targetFragment.isAdded() && targetFragment.getFragmentManager() != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("account", account);
            bundle.putParcelable("extra_args", getArguments().getBundle
                    ("extra_args"));
            Intent data = new Intent();
            data.putExtras(bundle);
            targetFragment.onActivityResult(1091,
                    Activity.RESULT_OK, data);
        }
    }
}
