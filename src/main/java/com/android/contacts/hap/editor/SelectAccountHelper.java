/*
 * Opens an account-picker dialog fragment, builds the list adapter for it and handles the account
 * that gets picked. show picks an AndroidX or a platform dialog implementation from the parent's
 * type, packs the title, filter and extra arguments into a bundle and shows the dialog.
 * createHAPAccountListAdapter turns SIM exclusion flags from an extra-arguments bundle into an
 * adapter mode. onAccountSelected blocks a SIM account whose deletion is still running with an
 * info dialog; otherwise it sends a usage report and passes the account to the callback.
 */
package com.android.contacts.hap.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hap.util.HAPAccountListAdapter;
import com.android.contacts.model.account.AccountWithDataSet;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.TextUtil;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;

public class SelectAccountHelper {
    private static final String TAG = "SelectAccountHelper";

    /**
     * Boolean key in each SIM slot's "SimInfoFile" preferences; true means that card's contacts
     * are still being deleted.
     */
    private static final String DELETE_SIM_PROGRESS_KEY = "sim_delete_progress";

    /**
     * Request code that show passes with the parent to setTargetFragmentInstance.
     */
    private static final int REQUEST_CODE = 1091;

    private SelectAccountHelper() {
    }

    /**
     * Contract for the two dialog implementations. show calls these methods in order: arguments,
     * target, current account, filter, then showFragment last.
     */
    public interface AccountSelectDataSet {
        void setArgumentsData(Bundle data);

        <T> void setTargetFragmentInstance(T parent, int requestCode);

        void setCurrentAccount(AccountWithDataSet account);

        void setAccountListFilter(HAPAccountListAdapter.AccountListFilter filter);

        void showFragment();
    }

    public interface AccountSelectCallBack {
        void afterAccountSelected(AccountWithDataSet selectedAccount);

        /**
         * Shows an info dialog with the given message in a custom content view and a button that
         * only dismisses it. The button colour is set after show() so that the dialog's buttons
         * already exist.
         */
        static void deleteProgress(Activity activity, String message) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(R.string.contact_str_copysim_notification)
                    .setPositiveButton(
                            R.string.contact_known_button_text,
                            (dialog, which) -> dialog.dismiss());
            LayoutInflater factory = activity.getLayoutInflater();
            View configDialogView = factory.inflate(R.layout.alert_dialog_content, null);
            HwTextView alertTextView = configDialogView.findViewById(R.id.alert_dialog_content);
            alertTextView.setText(message);
            builder.setView(configDialogView);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            TextUtil.setDialogButtonColor(alertDialog, activity);
        }
    }

    /**
     * Chooses the adapter mode from flags in extraArgs. A null bundle leaves every flag false, so
     * only virtual-SIM occupancy can still exclude a SIM.
     */
    static HAPAccountListAdapter createHAPAccountListAdapter(Bundle extraArgs,
            Context cxt, HAPAccountListAdapter.AccountListFilter filter, AccountWithDataSet currentAccount) {
        boolean excludeCurrentSIM = false;
        boolean excludeCurrentSIM1 = false;
        boolean excludeCurrentSIM2 = false;
        boolean exportToSIM = false;
        int type = 0;
        if (extraArgs != null) {
            excludeCurrentSIM = SafetyBundleHelper.getSafeBoolean(extraArgs, "EXCLUDE_SIM");
            excludeCurrentSIM1 = SafetyBundleHelper.getSafeBoolean(extraArgs, "EXCLUDE_SIM1");
            excludeCurrentSIM2 = SafetyBundleHelper.getSafeBoolean(extraArgs, "EXCLUDE_SIM2");
            exportToSIM = SafetyBundleHelper.getSafeBoolean(extraArgs, "export_to_sim");
        }
        HwLog.i(TAG, false, "exportToSIM --> " + exportToSIM);
        // Export mode comes before any exclusion: the whole bundle goes to the adapter and no type
        // is computed.
        if (exportToSIM) {
            return new HAPAccountListAdapter(cxt, filter, currentAccount, extraArgs); //exportSIM
        }
        // 1: exclude all SIM accounts, 2: exclude SIM1, 3: exclude SIM2
        if (excludeCurrentSIM || (excludeCurrentSIM1 && excludeCurrentSIM2)) {
            type = 1;
        } else if (excludeCurrentSIM1 || SimFactoryManager.isVirtualSimOccupiedSubId1()) {
            type = 2;
        } else if (excludeCurrentSIM2 || SimFactoryManager.isVirtualSimOccupiedSubId2()) {
            type = 3;
        } else {
            HwLog.i(TAG, false, "do nothing.");
        }
        // Type stays 0 when nothing is excluded.
        return new HAPAccountListAdapter(cxt, filter, currentAccount, type);
    }

    static void onAccountSelected(
            final AccountWithDataSet source,
            final Activity activity,
            final AccountSelectCallBack callBack) {
        final String ACOUNT_SIM1 = "com.android.hihonor.sim";
        final String ACOUNT_SIM2 = "com.android.hihonor.secondsim";
        String deleteSIMProgressMessage = null;
        // Only dual-SIM devices check for a deletion in progress; otherwise the flow goes straight
        // to the usage report.
        if (SimFactoryManager.isDualSim()) {
            boolean isDeletingSimCard1NotCard2 = false;
            boolean isDeletingSimCard2NotCard1 = false;
            boolean isDeletingSimCard1AndCard2 = false;
            final SharedPreferences sharedPreferencesSIM1 =
                    SimFactoryManager.getSharedPreferences("SimInfoFile", 0);
            final SharedPreferences sharedPreferencesSIM2 =
                    SimFactoryManager.getSharedPreferences("SimInfoFile", 1);
            boolean card1Deleting = sharedPreferencesSIM1
                    .getBoolean(DELETE_SIM_PROGRESS_KEY, false);
            boolean card2Deleting = sharedPreferencesSIM2
                    .getBoolean(DELETE_SIM_PROGRESS_KEY, false);
            // The message names the card being deleted. If only card 1 is deleting, it uses slot
            // 0's label. If both are deleting, the last branch uses the generic SIM account name.
            if (card1Deleting && !card2Deleting) {
                deleteSIMProgressMessage = String.format(Locale.ENGLISH,
                        activity.getString(R.string.delete_sim_progress),
                        SimFactoryManager.getSimCardDisplayLabel(0));
            } else if (!card1Deleting && card2Deleting) {
                deleteSIMProgressMessage = String.format(Locale.ENGLISH,
                        activity.getString(R.string.delete_sim_progress),
                        SimFactoryManager.getSimCardDisplayLabel(1));
            } else if (card1Deleting) {
                deleteSIMProgressMessage = String.format(Locale.ENGLISH,
                        activity.getString(R.string.delete_sim_progress),
                        activity.getString(R.string.str_simaccount_name));
            } else {
                HwLog.i(TAG, false, "do nothing");
            }
            // The dialog blocks the selection only when the picked account belongs to a card being
            // deleted. For example, if card 1 is deleting and the second-SIM account is picked,
            // the flow carries on. Whenever this blocks, at least one card is deleting, so a
            // message was built above.
            isDeletingSimCard1NotCard2 = card1Deleting && ACOUNT_SIM1.equals(source.type);
            isDeletingSimCard2NotCard1 = card2Deleting && ACOUNT_SIM2.equals(source.type);
            isDeletingSimCard1AndCard2 = isDeletingSimCard1NotCard2 || isDeletingSimCard2NotCard1;
            if (isDeletingSimCard1AndCard2) {
                AccountSelectCallBack.deleteProgress(activity, deleteSIMProgressMessage);
                return;
            }
        }
        // Usage event 1135 gets value 1 for either SIM account and 0 for the phone account; other
        // account types send no report.
        if (ACOUNT_SIM1.equals(source.type) || ACOUNT_SIM2.equals(source.type)) {
            MainUsageReport.sendReport(1135, 1);
        } else if ("com.android.hihonor.phone".equals(source.type)) {
            MainUsageReport.sendReport(1135, 0);
        } else {
            HwLog.i(TAG, false, "do nothing");
        }
        // A null callback still lets the report go out, but nothing is notified.
        if (callBack != null) {
            callBack.afterAccountSelected(source);
        }
    }

    /**
     * Opens the picker for a parent fragment; the result is tied to it with REQUEST_CODE.
     */
    public static <T> void show(
            T parent,
            int titleResId,
            HAPAccountListAdapter.AccountListFilter filter,
            Bundle fragmentArgs,
            AccountWithDataSet currentAccount) {
        AccountSelectDataSet dataSet;
        // Only AndroidX or platform fragments are accepted. Any other parent, including null, is
        // logged and nothing is shown.
        if (parent instanceof Fragment) {
            dataSet = new HAPSelectAccountDialogFragment();
        } else if (parent instanceof android.app.Fragment) {
            dataSet = new HAPSelectAccountDialogFragmentCompact();
        } else {
            HwLog.e(TAG, false, "error show account select dialog");
            return;
        }
        Bundle args = new Bundle();
        args.putInt("title_res_id", titleResId);
        args.putSerializable("list_filter", filter);
        // A null fragmentArgs is replaced with Bundle.EMPTY, so "extra_args" is always present.
        args.putBundle("extra_args", fragmentArgs == null ? Bundle.EMPTY : fragmentArgs);
        dataSet.setArgumentsData(args);
        dataSet.setTargetFragmentInstance(parent, REQUEST_CODE);
        dataSet.setCurrentAccount(currentAccount);
        dataSet.setAccountListFilter(filter);
        // An IllegalStateException while showing is logged instead of thrown, so the caller keeps
        // running but no dialog appears.
        try {
            dataSet.showFragment();
        } catch (IllegalStateException e) {
            HwLog.w(TAG, "show fragment error IllegalStateException");
        }
    }

}
