/*
 * Lists the accounts in an alert dialog and reports the one tapped to the target fragment, if that
 * fragment implements Listener. Builder packs the title resource and the radio-button flag into
 * the arguments bundle and sets the target before showing; onCreateDialog reads both back, so they
 * are set through the Builder. A pick calls onAccountChosen and then dismisses, which does not
 * count as a cancel. The negative button or Back cancels instead, which reaches onCancel and
 * onAccountSelectorCancelled.
 */
package com.android.contacts.editor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.contacts.model.AccountTypeManager;
import com.android.contacts.model.account.AccountWithDataSet;
import com.android.contacts.preference.ContactsPreferences;

import java.util.List;

/**
 * Asks which account to use (the default account of new contacts); the answer goes to the target
 * fragment, a Listener.
 */
public class SelectAccountDialogFragment extends DialogFragment {
    private static final String KEY_TITLE = "title_res";
    private static final String KEY_RADIO = "show_radio_button";

    /**
     * Told of the account picked, or that none was.
     */
    public interface Listener {
        /**
         * Receives the dialog's own arguments as extraArgs, so the title and radio keys arrive
         * along with the account.
         */
        void onAccountChosen(AccountWithDataSet account, Bundle extraArgs);

        void onAccountSelectorCancelled();
    }

    public static class Builder {
        private final Bundle mArgs = new Bundle();
        private Fragment mTarget;

        public Builder titleRes(int titleRes) {
            mArgs.putInt(KEY_TITLE, titleRes);
            return this;
        }

        public Builder showRadioButton(boolean showRadioButton) {
            mArgs.putBoolean(KEY_RADIO, showRadioButton);
            return this;
        }

        public Builder targetFragment(Fragment target) {
            mTarget = target;
            return this;
        }

        public void show(FragmentManager fragmentManager) {
            SelectAccountDialogFragment dialog = new SelectAccountDialogFragment();
            dialog.setArguments(mArgs);
            // Request code 0; a null target leaves nobody to be told of the choice.
            dialog.setTargetFragment(mTarget, 0);
            dialog.show(fragmentManager, SelectAccountDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<AccountWithDataSet> accounts = AccountTypeManager.getInstance(requireContext()).getAccounts(true);
        CharSequence[] labels = new CharSequence[accounts.size()];
        int checked = -1;
        // Matched by equals against each account so that its row starts checked; with no match,
        // checked stays -1 and no row is preselected.
        AccountWithDataSet current = ContactsPreferences.getInstance(requireContext()).getDefaultAccount(null);
        for (int i = 0; i < labels.length; i++) {
            AccountWithDataSet account = accounts.get(i);
            CharSequence type = AccountTypeManager.getInstance(requireContext())
                    .getAccountType(account.type, account.dataSet).getDisplayLabel(requireContext());
            // A type label "Google" with name "a@b" reads "Google (a@b)"; a null name, or a name
            // equal to the type label, leaves only the type.
            labels[i] = account.name == null || type.toString().equals(account.name) ? type : type + " (" + account.name + ")";
            if (account.equals(current)) {
                checked = i;
            }
        }
        // Used by both list styles, so even in radio mode a tap chooses at once; which is the row
        // index, the same index as in accounts.
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            if (getTargetFragment() instanceof Listener) {
                ((Listener) getTargetFragment()).onAccountChosen(accounts.get(which), getArguments());
            }
            dismiss();
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getInt(KEY_TITLE))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());
        if (requireArguments().getBoolean(KEY_RADIO)) {
            builder.setSingleChoiceItems(labels, checked, onClick);
        } else {
            builder.setItems(labels, onClick);
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (getTargetFragment() instanceof Listener) {
            ((Listener) getTargetFragment()).onAccountSelectorCancelled();
        }
    }
}
