/*
 * Shows a preference screen of switches for optional contact features. On each resume it reads
 * every switch's visibility and checked state from feature and environment checks, and it writes
 * changes back through MagicFeatureManager. Turning a switch on is stored at once. Turning one off
 * is vetoed and opens a confirmation dialog instead; only the dialog's positive button makes the
 * shared listener uncheck the switch and store false. The dialog keeps the preference key in its
 * arguments, but its listener is a plain field, so onResume looks the dialog up by tag and
 * reattaches the listener.
 */
package com.android.contacts.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.WalletMallManager;
import com.android.contacts.hap.numberidentity.NumberIdentityManager;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.widget.recyclerview.HnTopAndBottomItemDecoration;
import com.hihonor.privacyspace.PrivacyUtil;

public class ExpandBusinessFragment extends ContactsPreferenceFragment implements
        Preference.OnPreferenceChangeListener {

    private static final String TAG = "ExpandBusinessFragment";

    private static final String MENU_PHONE_MARK = "menu_phone_mark";
    private static final String MENU_SHARE_CONTACTS = "menu_share_contacts";
    private static final String MENU_DATA_AUTO_UPDATE = "menu_data_auto_update";
    private static final String MENU_SEARCH_DISPLAY_YELLOW_PAGES = "menu_search_display_yellow_pages";
    private static final String MENU_DETAIL_RESET_MARK = "menu_detail_reset_mark";
    private static final String MENU_CREATE_CONTACT_SHORTCUT = "menu_create_contact_shortcut";
    private static final String MENU_BUSINESS_HALL_SERVICE = "menu_business_hall_service";

    private static final String BUNDLE_PREFERENCE_ID = "key_preference_id";
    private static final String BUNDLE_MESSAGE = "key_message";
    private static final String BUNDLE_POSITIVE = "key_positive";
    private static final String BUNDLE_NAGATIVE = "key_negative";

    /**
     * Runs when the user confirms the off-switch dialog. onPreferenceChange rejected the change
     * and left the switch on, so this unchecks it and stores false. Nothing is touched when
     * isFragmentValid reports false.
     */
    private final RemindDialogFragment.OnStillClosedListener mStillClosedListener = key -> {
        if (!isFragmentValid()) {
            HwLog.w(TAG, false, "RemindDialogFragment mStillClosedListener isFragmentValid is false");
            return;
        }
        Preference preference = findPreference(key);
        if (!(preference instanceof SwitchPreference)) {
            return;
        }
        ((SwitchPreference) preference).setChecked(false);
        updateConfigurationData(key, false);
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_expand_business);
    }

    @Nullable
    @Override
    protected RecyclerView.ItemDecoration onCreateItemDecoration(@NonNull Context context) {
        return new HnTopAndBottomItemDecoration(context, false, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume rather than once at creation, so visibility and checked state
        // follow the current stored values and installed components.
        initializationPreference(MENU_PHONE_MARK);
        initializationPreference(MENU_SHARE_CONTACTS);
        initializationPreference(MENU_DATA_AUTO_UPDATE);
        initializationPreference(MENU_SEARCH_DISPLAY_YELLOW_PAGES);
        initializationPreference(MENU_DETAIL_RESET_MARK);
        initializationPreference(MENU_CREATE_CONTACT_SHORTCUT);
        initializationPreference(MENU_BUSINESS_HALL_SERVICE);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // A recreated dialog has lost its listener, so it is found by the same tag used in
            // showRemindDialog and given the listener again. Without this, confirming in a
            // restored dialog would leave the switch on.
            Fragment dialog = activity.getSupportFragmentManager()
                    .findFragmentByTag("ExpandBusinessRemindDialog");
            if (dialog instanceof RemindDialogFragment) {
                ((RemindDialogFragment) dialog).setOnStillClosedListener(mStillClosedListener);
            }
        }
    }

    /**
     * Binds this fragment as the change listener of the switch with the given key, sets its
     * visibility from that key's condition and checks it from the stored value. A key that matches
     * no case keeps its visibility and is unchecked. For example, MENU_PHONE_MARK in a parallel
     * space is hidden even when number identity is installed, but its checked state is still
     * loaded.
     */
    private void initializationPreference(String key) {
        Preference preference = findPreference(key);
        if (!(preference instanceof SwitchPreference)) {
            HwLog.w(TAG, false, "preference is not SwitchPreference");
            return;
        }
        SwitchPreference switchPreference = (SwitchPreference) preference;
        switchPreference.setOnPreferenceChangeListener(this);
        // Read once per call. It hides the phone mark, reset mark and shortcut switches in a
        // parallel space.
        boolean isPrivacySpace = PrivacyUtil.isWorkingInParallelSpace();
        boolean changed;
        switch (key) {
            case MENU_PHONE_MARK:
                switchPreference.setVisible(NumberIdentityManager.isNumberIdentityInstalled()
                        && !isPrivacySpace);
                changed = MagicFeatureManager.isPhoneMarkEnable(getContext());
                break;
            case MENU_SHARE_CONTACTS:
                changed = MagicFeatureManager.isShareContactsEnable(getContext());
                break;
            case MENU_DATA_AUTO_UPDATE:
                switchPreference.setVisible(NumberIdentityManager.isNumberIdentityInstalled());
                changed = MagicFeatureManager.isDataAutoUpdateEnable(getContext());
                break;
            case MENU_SEARCH_DISPLAY_YELLOW_PAGES:
                switchPreference.setVisible(NumberIdentityManager.isNumberIdentityInstalled());
                changed = MagicFeatureManager.isUpdateSearchYellowPageEnable(getContext());
                break;
            case MENU_DETAIL_RESET_MARK:
                switchPreference.setVisible(!isPrivacySpace);
                changed = MagicFeatureManager.isDetailResetMarkEnable(getContext());
                break;
            case MENU_CREATE_CONTACT_SHORTCUT:
                switchPreference.setVisible(!isPrivacySpace);
                changed = MagicFeatureManager.isCreateContactShortcutEnable(getContext());
                break;
            case MENU_BUSINESS_HALL_SERVICE:
                switchPreference.setVisible(WalletMallManager.getInstance(getContext()).isWalletMallEnable());
                changed = MagicFeatureManager.isBusinessHallServiceEnable(getContext());
                break;
            default:
                changed = false;
                break;
        }
        switchPreference.setChecked(changed);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false vetoes the change, so the switch keeps its previous state.
        if (!(newValue instanceof Boolean) || preference == null) {
            HwLog.w(TAG, false, "onPreferenceChange newState is error");
            return false;
        }
        boolean newState = (boolean) newValue;
        // Turning off is never applied here. The switch stays on until the dialog's positive
        // button runs mStillClosedListener.
        if (!newState) {
            showRemindDialog(preference);
            return false;
        }
        // Turning on is stored immediately, and returning true lets the switch show the new state.
        updateConfigurationData(preference.getKey(), newState);
        return true;
    }

    private void showRemindDialog(Preference preference) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            HwLog.w(TAG, false, "show Remind Dialog getActivity is null");
            return;
        }
        // The order is required: newInstance takes the message, positive label and negative label
        // from indices 0, 1 and 2.
        String[] dialogString = new String[]{
                getString(R.string.expand_business_dialog_message, preference.getTitle()),
                getString(R.string.expand_business_positive),
                getString(R.string.menu_doNotSave),
        };
        // The listener is passed here for the first show. After recreation, onResume supplies it
        // again.
        RemindDialogFragment fragment = RemindDialogFragment.newInstance(dialogString,
                preference.getKey(), mStillClosedListener);
        // Must match the tag that onResume looks up, or a restored dialog gets no listener.
        String tag = "ExpandBusinessRemindDialog";
        CommonUtilMethods.showFragment(activity.getSupportFragmentManager(), fragment, tag);
    }

    /**
     * Persists the new state for the given key. Unknown keys are ignored, and some keys also
     * update related settings.
     */
    private void updateConfigurationData(String key, boolean newState) {
        switch (key) {
            case MENU_PHONE_MARK:
                MagicFeatureManager.setPhoneMarkEnable(getContext(), newState);
                break;
            case MENU_SHARE_CONTACTS:
                MagicFeatureManager.setShareContactsMarkEnable(getContext(), newState);
                break;
            case MENU_DATA_AUTO_UPDATE:
                MagicFeatureManager.setDataAutoUpdateEnable(getContext(), newState);
                break;
            case MENU_SEARCH_DISPLAY_YELLOW_PAGES:
                MagicFeatureManager.setUpdateSearchYellowPageEnable(getContext(), newState);
                // The search control flag is on only when the switch is on and the global control
                // check passes, so turning the switch off always clears it. For example, newState
                // true with control disabled stores false.
                boolean searchControl = newState && MagicFeatureManager.isSearchYellowPageControlEnabled();
                MagicFeatureManager.setUpdateSearchYellowPageControl(getContext(), searchControl);
                break;
            case MENU_DETAIL_RESET_MARK:
                MagicFeatureManager.setDetailResetMarkEnable(getContext(), newState);
                break;
            case MENU_CREATE_CONTACT_SHORTCUT:
                MagicFeatureManager.setCreateContactShortcutEnable(getContext(), newState);
                break;
            case MENU_BUSINESS_HALL_SERVICE:
                MagicFeatureManager.setBusinessHallServiceEnable(getContext(), newState);
                // Also passes the state to the wallet mall manager, so its expand switch follows
                // this setting.
                WalletMallManager.getInstance(getContext()).updateExpandSwitch(newState);
                break;
            default:
                break;
        }
    }

    /**
     * Confirmation dialog for turning a switch off. It builds its message and button labels from
     * its arguments and reports a press of the positive button with the stored key.
     */
    public static class RemindDialogFragment extends DialogFragment {

        /**
         * Not kept in the arguments, so it is null after recreation until the host calls
         * setOnStillClosedListener.
         */
        private OnStillClosedListener mOnStillClosedListener;
        /**
         * Kept so that onResume can recolor the buttons of the dialog it created.
         */
        private AlertDialog mDialog;
        private String mPreferenceKey;

        /**
         * Shared by both buttons. Only the positive button reports, and only with a listener and a
         * non-empty key, so the negative button just closes the dialog and the switch stays on.
         */
        private final DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE && mOnStillClosedListener != null
                    && !TextUtils.isEmpty(mPreferenceKey)) {
                mOnStillClosedListener.onSillClosed(mPreferenceKey);
            }
        };

        public static RemindDialogFragment newInstance(String[] dialogString,
                String preferenceKey, OnStillClosedListener listener) {
            RemindDialogFragment fragment = new RemindDialogFragment();
            // With a null or short array the fragment gets no arguments and no listener, so its
            // positive button reports nothing.
            if (dialogString == null || dialogString.length < 3) {
                HwLog.w(TAG, false, "Remind dialog fragment new instance is error");
                return fragment;
            }
            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_PREFERENCE_ID, preferenceKey);
            bundle.putString(BUNDLE_MESSAGE, dialogString[0]);
            bundle.putString(BUNDLE_POSITIVE, dialogString[1]);
            bundle.putString(BUNDLE_NAGATIVE, dialogString[2]);
            fragment.setArguments(bundle);
            fragment.setOnStillClosedListener(listener);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Bundle bundle = getArguments();
            // The key is read back from the arguments, so it survives recreation, unlike the
            // listener.
            mPreferenceKey = SafetyBundleHelper.getSafeString(bundle, BUNDLE_PREFERENCE_ID);
            String message = SafetyBundleHelper.getSafeString(bundle, BUNDLE_MESSAGE);
            String positiveButton = SafetyBundleHelper.getSafeString(bundle, BUNDLE_POSITIVE);
            String negativeButton = SafetyBundleHelper.getSafeString(bundle, BUNDLE_NAGATIVE);
            AlertDialog dialog = new AlertDialog
                    .Builder(getContext())
                    .setMessage(message)
                    .setNegativeButton(negativeButton, onClickListener)
                    .setPositiveButton(positiveButton, onClickListener)
                    .create();
            mDialog = dialog;
            return dialog;
        }

        @Override
        public void onResume() {
            if (mDialog == null) {
                HwLog.w(TAG, false, "RemindDialogFragment mDialog is null");
                return;
            }
            // The positive button is tinted with the functional red to mark the closing action.
            // The null check covers buttons that do not exist yet.
            if (mDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null && getContext() != null) {
                int pix = getContext()
                        .getResources()
                        .getColor(R.color.magic_functional_red, getContext().getTheme());
                mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(pix);
            }
            TextView button = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (button != null && getContext() != null) {
                button.setTextColor(getResources()
                        .getColor(R.color.magic_dialog_alert_button_text));
            }
            super.onResume();
        }

        public void setOnStillClosedListener(OnStillClosedListener listener) {
            this.mOnStillClosedListener = listener;
        }

        @Override
        public void onDestroy() {
            // dismissAllowingStateLoss dismisses even after state has been saved, where a plain
            // dismiss would throw.
            dismissAllowingStateLoss();
            super.onDestroy();
        }

        /**
         * Called with the preference key when the user confirms turning the switch off.
         */
        public interface OnStillClosedListener {
            void onSillClosed(String key);
        }
    }
}
