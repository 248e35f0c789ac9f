/*
 * Builds and keeps current the contacts settings screen: display options, default account,
 * accounts, import/export, auto-update, business hall and app-detail entries. onCreate inflates
 * the preference XML through initPreference only when the user is unlocked, and feature and mode
 * checks then prune, hide or disable entries. onResume rebuilds the whole screen through
 * reInitPreference when card or number-identity availability has changed since last recorded. A
 * Handler that holds the fragment weakly runs file-version queries requested by onStart and a
 * content observer, and it also applies app-detail data fetched on a worker thread.
 * Default-account summaries are computed on the shared thread pool and set back on the UI thread.
 */
package com.android.contacts.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.UserManager;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;

import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.editor.SelectAccountDialogFragment;
import com.android.contacts.hap.CommonUtilMethod;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.WalletMallManager;
import com.android.contacts.hap.camcard.AboutActivity;
import com.android.contacts.hap.camcard.CCUtils;
import com.android.contacts.hap.numberidentity.NumberIdentityConstant;
import com.android.contacts.hap.numberidentity.NumberIdentityManager;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.android.contacts.list.ContactListFilter;
import com.android.contacts.list.ContactListFilterController;
import com.android.contacts.model.AccountTypeManager;
import com.android.contacts.model.account.AccountType;
import com.android.contacts.model.account.AccountWithDataSet;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.AccountFilterUtil;
import com.android.contacts.util.CommonUtil;
import com.android.contacts.util.ExceptionCapture;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.SharePreferenceUtil;
import com.hihonor.contacts.standardlib.util.ActivityHelper;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.contacts.standardlib.util.TypeUtils;
import com.hihonor.privacyspace.PrivacyUtil;

import java.lang.ref.WeakReference;

/**
 * The fragment passes itself to CommonUtilMethod.handleDefaultAccount on the
 * "menu_default_account" click and implements the listener, so a chosen account arrives in
 * onAccountChosen.
 */
public class DisplayOptionsPreferenceFragment extends ContactsPreferenceFragment
        implements SelectAccountDialogFragment.Listener {
    /**
     * Used both as the Handler message code and as the request ID given to
     * UpdateUtil.queryFileVersion, because the handler forwards msg.what unchanged; the two uses
     * must stay one value.
     */
    private static final int FILE_VERSION_REQUEST = 3;

    private static final String TAG = "DisplayOptionsPreferenceFragment";

    private Preference mDisplayOrderPreference;

    /**
     * Last seen value of the yellow-page update flag; onStart compares it with the live value and
     * changes the switch only when the flag has flipped.
     */
    private boolean mIsUpdateSearchYellowPageEnable = false;

    /**
     * config file: file version, file item type, version string
     */
    private class FileVersionInfo {
        long version = 0;
        int item = 2;
        String fsVersion = "";
    }

    /**
     * Restored from saved state or set through setContactListFilter; it is passed to the filter
     * picker and the organize screen, and saved again in onSaveInstanceState. It may be null.
     */
    private ContactListFilter mContactListFilter;

    private Preference mSortOrderPreference;

    private SharedPreferences mPref;

    /**
     * Application context taken in onCreate; the observer is registered and unregistered with this
     * same context, so the two calls match.
     */
    private Context mContext;

    /**
     * Last seen value of the data auto-update flag, compared in onStart the same way as
     * mIsUpdateSearchYellowPageEnable.
     */
    private boolean mIsDataAutoUpdateEnable = false;

    private TwoSummaryPreference mDefaultAccountPref;

    /**
     * Built with mDisplayOptionsPreferenceFragmentHandler, so its onChange is delivered on that
     * handler's thread.
     */
    private UpdateListener mUpdateListener;

    /**
     * One shared instance; every successful query overwrites all three fields before the summary
     * is written.
     */
    private FileVersionInfo mFileInfo = new FileVersionInfo();

    private TwoSummaryPreference mUpdateCcPref;

    private TwoSummaryPreference mAllAutoUpdatePref;

    private Preference mCamCardSupportLanguage;
    /**
     * Availability recorded in onCreate and updated in onResume; a difference from the live value
     * makes onResume rebuild the screen.
     */
    private boolean mIsCamcardEnabled = false;
    private boolean mIsNumberIdentityInstalled = false;

    private SwitchPreference mSearchYellowPageControlPref;

    private Preference mAccountPreference;

    private Preference mLinkedInAccountPreference;

    /**
     * Forwarded as the "isFromSetting" extra to the expand-business and organize screens.
     */
    private boolean mIsFromSetting;

    /**
     * Made during field initialisation with the no-argument Handler constructor, so messages run
     * on the Looper of the thread that constructs the fragment.
     */
    private Handler mDisplayOptionsPreferenceFragmentHandler =
            new DisplayOptionsPreferenceFragmentHandler(this);

    /**
     * Holds the fragment only through a WeakReference and drops any message once the fragment is
     * collected or no longer added. Code 3 runs the file-version query, 4 fills the app-detail
     * entry from the Bundle in msg.obj, and 5 removes that entry.
     */
    private static final class DisplayOptionsPreferenceFragmentHandler extends Handler {
        private WeakReference<DisplayOptionsPreferenceFragment> mFragmentRef;

        DisplayOptionsPreferenceFragmentHandler(DisplayOptionsPreferenceFragment fragment) {
            mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DisplayOptionsPreferenceFragment fragment = mFragmentRef.get();
            if (fragment == null || !fragment.isAdded()) {
                HwLog.i(TAG, false, "Skipping DisplayOptionsPreferenceFragmentHandler due to invalid fragment." );
                return;
            }
            switch (msg.what) {
                case FILE_VERSION_REQUEST:
                    fragment.queryFileVersion(msg.what);
                    break;
                case 4:
                    // A missing or non-Bundle obj becomes null, which updateAppDetailPreference
                    // treats as a request to remove the entry.
                    fragment.updateAppDetailPreference(msg.obj instanceof Bundle ? (Bundle)msg.obj : null);
                    break;
                case 5:
                    fragment.removeAppDetailPreference();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The filter is restored only when the key is present, the same key onSaveInstanceState
        // writes when a filter exists.
        if (savedState != null && savedState.containsKey("contact_filter")) {
            mContactListFilter = (ContactListFilter) SafetyBundleHelper.getSafeParcelable(savedState, "contact_filter");
        }
        mContext = getActivity().getApplicationContext();
        mPref = SharePreferenceUtil.getDefaultSpDe(mContext);
        mUpdateListener = new UpdateListener(mDisplayOptionsPreferenceFragmentHandler);
        mIsCamcardEnabled = MagicFeatureManager.isCamcardEnabled();
        mIsNumberIdentityInstalled = NumberIdentityManager.isNumberIdentityInstalled();
        mIsUpdateSearchYellowPageEnable = MagicFeatureManager.isUpdateSearchYellowPageEnable(getContext());
        mIsDataAutoUpdateEnable = MagicFeatureManager.isDataAutoUpdateEnable(getContext());

        // If the service is a UserManager and the user is still locked, the method returns with an
        // empty screen and no observer registered. If the service is not a UserManager,
        // initPreference is skipped but the observer is still registered.
        if (mContext.getSystemService(Context.USER_SERVICE) instanceof UserManager) {
            if (!((UserManager) mContext.getSystemService(Context.USER_SERVICE)).isUserUnlocked()) {
                HwLog.e(TAG, false, "DisplayOptionsPreferenceFragment.onCreate abandon(device is locked)");
                return;
            }
            initPreference();
        }
        // The third argument is true, so changes to descendants of FILE_VERSION_URI also reach
        // mUpdateListener.
        SafetyRegisterHelper.registerContentObserver(
                mContext, NumberIdentityConstant.FILE_VERSION_URI, true, mUpdateListener);
    }

    /**
     * Left empty: the hierarchy is inflated in initPreference, which onCreate calls only after the
     * unlock check.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    /**
     * Order matters here: autoUpdateSettingInit and camcardSettingInit fill mAllAutoUpdatePref and
     * mUpdateCcPref before removeOtherPreference takes them out of the group, and
     * mAccountPreference is found before initAccountsPreference retitles it. reInitPreference
     * calls this again after removeAll, so each step runs on a freshly inflated hierarchy.
     */
    public void initPreference() {
        addPreferencesFromResource(R.xml.preference_display_options);
        mSortOrderPreference = findPreference("sortOrder");
        mDisplayOrderPreference = findPreference("displayOrder");
        Preference displayPreference = findPreference("key_display_options_category");
        displayPreference.setTitle(CommonUtilMethods.upperCase(getString(R.string.preference_displayOptions)));
        Preference displayCamcardPreference = findPreference("camcard_category");
        // With merged auto-update settings the group takes the general "others" title, otherwise
        // the card title.
        if (MagicFeatureManager.isSupportAutoUpdateSettingsMerge(mContext)) {
            displayCamcardPreference.setTitle(CommonUtilMethods.upperCase(getString(R.string.contacts_others)));
        } else {
            displayCamcardPreference.setTitle(CommonUtilMethods.upperCase(getString(R.string.camcard_card)));
        }

        // Sort and display-order choices are dropped in the China area or when
        // ContactsPreferenceActivity asks for it; removeOrderPreferences relies on the two fields
        // found just above.
        if (ContactsPreferenceActivity.isToRemoveOrderPreferences(mContext)
                || MagicFeatureManager.isChinaArea()) {
            removeOrderPreferences();
        }
        mAccountPreference = findPreference("key_prefs_accounts");
        handleDefaultAccountInit();
        autoUpdateSettingInit();
        camcardSettingInit();
        if (MagicFeatureManager.isSearchYellowPageControlEnabled()) {
            searchYellowPageSettingInit();
        }
        initAccountsPreference();
        initContactPreference();
        removeOtherPreference();
        initAppDetailPreference();
        initBusinessHallPreference();
        // In super saver mode or inside a privacy or parallel space the accounts entry stays
        // visible but cannot be clicked.
        if (MagicFeatureManager.isSuperSaverMode() ||
            PrivacyUtil.isWorkingInPrivacySpace(mContext) ||
            PrivacyUtil.isWorkingInParallelSpace()) {
            mAccountPreference.setEnabled(false);
        }

        // A null object from HwCustUtilsF.createObj leaves the screen as built; otherwise the
        // customisation receives this fragment and may change the preferences.
        if (MagicFeatureManager.isProductCustFeatureEnable()) {
            HwCustContactPreferenceCustomization cust = (HwCustContactPreferenceCustomization) HwCustUtilsF
                    .createObj(HwCustContactPreferenceCustomization.class);
            if (cust != null) {
                cust.customizePreferences(this);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null filter is written, which matches the containsKey check in onCreate.
        if (mContactListFilter != null) {
            outState.putParcelable("contact_filter", mContactListFilter);
        }
    }

    private void initContactPreference() {
        Preference contactPreference = findPreference("preference_organize");
        contactPreference.setTitle(CommonUtilMethods.upperCase(getString(R.string.contact_settings_management)));
        // In super saver mode the import/export entry stays listed but is disabled.
        if (MagicFeatureManager.isSuperSaverMode()) {
            findPreference("menu_import_export").setEnabled(false);
        }
    }

    /**
     * Called from initPreference and again on every onStart, so visibility follows the current
     * answer of shouldShowWalletMallSetting; a missing entry is tolerated.
     */
    private void initBusinessHallPreference() {
        Preference preference = findPreference("menu_business_hall_management");
        WalletMallManager walletMallManager = WalletMallManager.getInstance(mContext);
        boolean isShow = walletMallManager.shouldShowWalletMallSetting();
        if(preference != null) {
            preference.setVisible(isShow);
        }
    }

    private void initAccountsPreference() {
        mLinkedInAccountPreference = findPreference("social_account_linkedin");
        // Without merge support the social-account entry is removed and the accounts entry takes
        // the generic title; with support it is kept but disabled in super saver mode, for
        // work-profile users and inside privacy or parallel spaces.
        if (!MagicFeatureManager.isSupportMergeLinkedIn(mContext)) {
            getPreferenceScreen().removePreference(mLinkedInAccountPreference);
            mAccountPreference.setTitle(R.string.menu_accounts);
        } else if (MagicFeatureManager.isSuperSaverMode()
                || CommonUtilMethods.isAFWUser(getContext())
                || PrivacyUtil.isWorkingInPrivacySpace(mContext)
                || PrivacyUtil.isWorkingInParallelSpace()) {
            mLinkedInAccountPreference.setEnabled(false);
        } else {
            HwLog.d(TAG, false, "initAccountsPreference: do nothing");
        }
    }

    /**
     * show version info
     */
    private void setSummaryInfo(TwoSummaryPreference mPref, final FileVersionInfo info) {
        // A null preference or info writes nothing. Otherwise the main summary always gets the
        // item text from UpdateUtil.getItemString, while the second line gets the version text
        // only when version is positive and settings are not merged. Example: version 0 with item
        // 2 sets only the item summary and leaves any earlier second line in place.
        if (mPref == null || info == null) {
            return;
        }
        //version = 0; is no version info
        if (info.version > 0 && !MagicFeatureManager.isSupportAutoUpdateSettingsMerge(mContext)) {
            String versionInfo = mContext.getString(R.string.update_version_summary) + " " + info.fsVersion;
            mPref.setNetherSummary(versionInfo);
        }
        mPref.setSummary(UpdateUtil.getItemString(mContext,info.item));

    }

    /**
     * Removes the sort-related preferences.
     */
    private void removeOrderPreferences() {
        // Removes both order entries from the category and then the category itself from the
        // screen; if the key is not a group nothing is removed.
        Preference displayPreference = findPreference("key_display_options_category");
        if (!(displayPreference instanceof PreferenceGroup)) {
            return;
        }
        PreferenceGroup displayGroup = (PreferenceGroup) displayPreference;
        displayGroup.removePreference(mSortOrderPreference);
        displayGroup.removePreference(mDisplayOrderPreference);
        getPreferenceScreen().removePreference(displayPreference);
    }

    /**
     * Works only when "camcard_category" is a group and "search_yellowpage" exists. It hides the
     * yellow-page switch unless both its control and update flags are on, shows
     * "menu_expand_business" only in the China area, then applies the merged or unmerged removal
     * rules to the group.
     */
    private void removeOtherPreference() {
        Preference preference = findPreference("camcard_category");
        Preference searchYellowPagePrefer = findPreference("search_yellowpage");
        if (preference instanceof PreferenceGroup && searchYellowPagePrefer != null) {
            PreferenceGroup group = (PreferenceGroup) preference;
            if (!MagicFeatureManager.isSearchYellowPageControlEnabled()
                    || !MagicFeatureManager.isUpdateSearchYellowPageEnable(getContext())) {
                searchYellowPagePrefer.setVisible(false);
            }

            Preference menuExpandBusiness = findPreference("menu_expand_business");
            menuExpandBusiness.setVisible(MagicFeatureManager.isChinaArea());

            if (MagicFeatureManager.isSupportAutoUpdateSettingsMerge(mContext)) {
                removeOtherPreferenceForEqualOrGreaterThan(group);
            } else {
                removeOtherPreferenceForLessThan(group);
            }

            // After the removals, the last visible child, if it implements Decoration, gets a
            // divider above and none below, so the group does not end with a trailing divider.
            Preference lastVisiblePreference = getLastVisiblePreference(group);
            if (lastVisiblePreference instanceof Decoration) {
                Decoration decoration = (Decoration) lastVisiblePreference;
                decoration.setIsAllowDividerAbove(true);
                decoration.setIsAllowDividerBelow(false);
            }
        }
    }

    /**
     * A null group or a missing key only logs a warning, so callers may ask to remove an entry
     * that is already gone, as can happen for "key_app_detail".
     */
    private void removePreference(PreferenceGroup preferenceGroup, String preferenceKey) {
        if (preferenceGroup == null) {
            HwLog.w(TAG, false, "removePreference PreferenceGroup is null");
            return;
        }

        Preference preference = preferenceGroup.findPreference(preferenceKey);
        if (preference != null) {
            preferenceGroup.removePreference(preference);
        } else {
            HwLog.w(TAG, false, "findPreference is null");
        }
    }

    /**
     * The group is kept only when number identity is installed or the card feature is on, and
     * isEnabled returns false; otherwise it leaves the screen. When kept, the card update entry
     * always goes, the language entry goes when the card feature is off, and the all-auto-update
     * entry goes unless the separated feature is enabled.
     */
    private void removeOtherPreferenceForEqualOrGreaterThan(PreferenceGroup group) {
        if ((NumberIdentityManager.isNumberIdentityInstalled()
                || MagicFeatureManager.isCamcardEnabled()) && !isEnabled()) {

            if (mUpdateCcPref != null) {
                group.removePreference(mUpdateCcPref);
            }

            if (!MagicFeatureManager.isCamcardEnabled()) {
                handlePreferenceGroup(group);
            }
            if (!MagicFeatureManager.isSeparatedFeatureEnabled()) {
                if (mAllAutoUpdatePref != null) {
                    group.removePreference(mAllAutoUpdatePref);
                }
            }
        } else {
            getPreferenceScreen().removePreference(group);
        }
    }
    /**
     * Removes the language entry from the group when camcardSettingInit found it.
     */
    private void handlePreferenceGroup(PreferenceGroup group) {
            if (mCamCardSupportLanguage != null){
            group.removePreference(mCamCardSupportLanguage);
            }
    }

    /**
     * Returns true in super saver or simple mode, or when the card feature is off outside the
     * China area, since && binds before ||. Example: feature off, China area, neither mode gives
     * false || false || (true && false) = false, so the merged rules keep the group.
     */
    private boolean isEnabled() {
        return MagicFeatureManager.isSuperSaverMode() || CommonUtilMethods.isSimpleModeOn()
                || !MagicFeatureManager.isCamcardEnabled() && !MagicFeatureManager.isChinaArea();
    }
    /**
     * Without merged settings the group leaves the screen in super saver mode, in simple mode or
     * when the card feature is off. Otherwise the all-auto-update entry always goes, and the card
     * update entry goes too unless the separated feature is enabled.
     */
    private void removeOtherPreferenceForLessThan(PreferenceGroup group) {
        if (MagicFeatureManager.isSuperSaverMode() ||
            !MagicFeatureManager.isCamcardEnabled() ||
            CommonUtilMethods.isSimpleModeOn()) {
            getPreferenceScreen().removePreference(group);
        } else {
            if (mAllAutoUpdatePref != null) {
                group.removePreference(mAllAutoUpdatePref);
            }
            if (!MagicFeatureManager.isSeparatedFeatureEnabled()) {
                if (mUpdateCcPref != null) {
                    group.removePreference(mUpdateCcPref);
                }
            }

        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only in the China area, and only when the flag changed since last seen, the switch
        // follows the new value; when it turns on, its checked state and listener are set again,
        // and notifyDataSetChanged refreshes the list.
        if (MagicFeatureManager.isChinaArea()
                && mIsUpdateSearchYellowPageEnable != MagicFeatureManager.isUpdateSearchYellowPageEnable(getContext())) {
            mIsUpdateSearchYellowPageEnable = MagicFeatureManager.isUpdateSearchYellowPageEnable(getContext());
            Preference searchYellowPage = findPreference("search_yellowpage");
            searchYellowPage.setVisible(mIsUpdateSearchYellowPageEnable);
            if (mIsUpdateSearchYellowPageEnable) {
                searchYellowPageSettingInit();
            }
            notifyDataSetChanged();
        }
        // Same check for the data auto-update flag; when it becomes enabled and the entry exists,
        // UpdateUtil.updateFileItem is also called with the fixed arguments shown.
        if (MagicFeatureManager.isChinaArea()
                && mIsDataAutoUpdateEnable != MagicFeatureManager.isDataAutoUpdateEnable(getContext())) {
            mIsDataAutoUpdateEnable = MagicFeatureManager.isDataAutoUpdateEnable(getContext());
            Preference allAutoPrefer = findPreference("all_auto_update");
            if (allAutoPrefer != null) {
                allAutoPrefer.setVisible(mIsDataAutoUpdateEnable);
                if (mIsDataAutoUpdateEnable) {
                    UpdateUtil.updateFileItem(getContext(), 5,
                            true, 2);
                }
            }
        }

        // Business-hall visibility and the file-version summary are refreshed on every start; the
        // query is posted to the handler rather than run here.
        initBusinessHallPreference();
        startQueryFileVersion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate and uses the same application context and
        // listener.
        SafetyRegisterHelper.unRegisterContentObserver(mContext, mUpdateListener);
    }

    /**
     * Also called from onStart when the update flag turns on, so it must be safe to repeat: it
     * sets the checked state again and replaces the change listener.
     */
    private void searchYellowPageSettingInit() {
        Preference searchYellowPage = findPreference("search_yellowpage");
        if (!(searchYellowPage instanceof SwitchPreference)) {
            return;
        }
        mSearchYellowPageControlPref = (SwitchPreference) searchYellowPage;
        mSearchYellowPageControlPref.setChecked(
                MagicFeatureManager.getSearchYellowPageControl(mContext));
        mSearchYellowPageControlPref.setOnPreferenceChangeListener(
                (preference, newValue) -> {
            if (newValue instanceof Boolean) {
                boolean isChecked = (Boolean) newValue;
                int reportcontent = isChecked ? 1 : 0;
                mSearchYellowPageControlPref.setChecked(isChecked);
                MagicFeatureManager.setUpdateSearchYellowPageControl(mContext, isChecked);
                MainUsageReport.sendReport(4069, reportcontent);
            }
            return true;
        });
    }

    /**
     * Keeps the update entry only when it is a TwoSummaryPreference; the language entry title
     * switches to a different string when settings are merged, and a missing entry is skipped.
     */
    private void camcardSettingInit() {
        int camcardLanguage = R.string.lang_recognize;
        if (findPreference("camcard_update") instanceof TwoSummaryPreference) {
            mUpdateCcPref = (TwoSummaryPreference) findPreference("camcard_update");
        }
        mCamCardSupportLanguage = findPreference("camcard_settings");
        if (MagicFeatureManager.isSupportAutoUpdateSettingsMerge(mContext)) {
            camcardLanguage = R.string.camcard_lang_recognize;
        }
        if (mCamCardSupportLanguage != null){
        mCamCardSupportLanguage.setTitle(mContext.getResources().getString(camcardLanguage));
    }
    }

    /**
     * Leaves mAllAutoUpdatePref unset when the key is absent or of another type; otherwise it sets
     * the fixed second line and makes visibility follow the data auto-update flag.
     */
    private void autoUpdateSettingInit() {
        Preference preference = findPreference("all_auto_update");
        if (!(preference instanceof TwoSummaryPreference)){
            return;
        }
        mAllAutoUpdatePref = (TwoSummaryPreference) preference;
        mAllAutoUpdatePref.setNetherSummary(mContext.getString(R.string.update_all_summary));
        mAllAutoUpdatePref.setVisible(MagicFeatureManager.isDataAutoUpdateEnable(getContext()));
    }


    /**
     * The "authorities" extra lists only the contacts authority, and CLEAR_TASK with NEW_TASK
     * starts the sync screen in a fresh task; startActivityWithToast is given the log text and the
     * missing-app toast string for a failed start.
     */
    private void startAccountSetting() {
        ExceptionCapture.reportScene(68);

        Intent intent = new Intent("android.settings.SYNC_SETTINGS_MAGIC");
        // Limit "Accounts & sync" show authorities only 'contacts' related
        intent.putExtra("authorities", new String[]{"com.android.contacts"});
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStartHelper.startActivityWithToast(getContext(), intent,
                "Account settings Activity not found", R.string.quickcontact_missing_app_Toast);
    }

    public void setIsFromSetting(boolean isFromSetting) {
        mIsFromSetting = isFromSetting;
    }

    /**
     * Routes clicks by preference key. It returns false only for a null preference, a null
     * activity or a null key; every other key, unknown ones included, returns true after its
     * handler runs.
     */
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // null pointer check
        if (preference == null) {
            return false;
        }
        Activity activity = getActivity();
        String key = preference.getKey();
        if (activity == null || key == null) {
            return false;
        }
        switch (key) {
            case "camcard_settings":
                handleCamcardSettings();
                break;
            case "menu_contacts_filter":
                handleContactsFilter();
                break;
            case "menu_import_export":
                handleImportExport();
                break;
            case "contacts_about":
                handleContactsAbout();
                break;
            case "key_prefs_accounts":
                handleAccounts();
                break;
            case "menu_expand_business":
                handleExpandBusiness();
                break;
            case "menu_organize_contacts":
                handleOrganizeContacts();
                break;
            case "menu_default_account":
                // Passes this fragment as the listener, so the picked account comes back through
                // onAccountChosen.
                CommonUtilMethod.handleDefaultAccount(getFragmentManager(), this);
                break;
            case "camcard_update":
                handleCamcardUpdate();
                break;
            case "menu_business_hall_management":
                WalletMallManager.getInstance(getActivity()).toWalletMallSettings(getActivity());
                MainUsageReport.report(1344);
                break;
            case "all_auto_update":
                HwLog.i(TAG, false, "KEY_PREF_ALL_AUTO_UPDATE");
                // Same update screen launcher as the card update entry, with a different fixed
                // type argument.
                UpdateUtil.startUpdateActivity(getActivity(), 5);
                MainUsageReport.report(4067);
                break;
            case "key_app_detail":
                HwLog.i(TAG, false, "KEY_PREF_APP_DETAIL");
                goToAppDetail();
                MainUsageReport.report(4068);
                break;
            default:
                HwLog.e(TAG, false, "do nothing");
        }

        return true;
    }

    private void handleAccounts() {
        HwLog.i(TAG, false, "KEY_ACCOUNTS");
        startAccountSetting();
        MainUsageReport.report(4035);
    }

    private void handleCamcardUpdate() {
        HwLog.i(TAG, false, "KEY_PREF_CAMCARD_UPDATE");

        // With the card feature off the click is consumed but nothing starts.
        if (MagicFeatureManager.isCamcardEnabled()) {
            UpdateUtil.startUpdateActivity(getActivity(), 3);
            MainUsageReport.report(4037);
        }
    }

    private void handleImportExport() {
        HwLog.i(TAG, false, "KEY_PREF_IMPORT_EXPORT");

        CommonUtilMethods.launchManageContactsActivity(getActivity(), true, PeopleActivity.class.getName());

        ExceptionCapture.reportScene(24);
        MainUsageReport.report(4033);
    }

    private void handleContactsAbout() {
        HwLog.i(TAG, false, "KEY_PREF_CONTACTS_ABOUT");
        ExceptionCapture.reportScene(69);

        MainUsageReport.report(4066);
        // The About screen intent is explicit, built from the current activity.
        Intent intent = new Intent(getActivity(), AboutActivity.class);

        ActivityStartHelper.startActivityInner(getContext(), intent);
    }

    private void handleExpandBusiness() {
        HwLog.i(TAG, false, "KEY_EXPAND_BUSINESS");

        Intent intent = new Intent(getContext(), ContactsPreferenceActivity.class);
        // The extras carry the fragment class name, the title resource and the no-headers flag to
        // the started ContactsPreferenceActivity, plus mIsFromSetting.
        intent.putExtra(":android:show_fragment", ExpandBusinessFragment.class.getName());
        intent.putExtra(":android:show_fragment_title", R.string.expand_business);
        intent.putExtra(":android:no_headers", true);
        intent.putExtra("isFromSetting", mIsFromSetting);
        ActivityStartHelper.startActivity(getActivity(), intent);
    }

    private void handleContactsFilter() {
        HwLog.i(TAG, false, "KEY_PREF_CONTACTS_FILTER");

        // Request code 2 matches the case in onActivityResult that hands the result to
        // ContactListFilterController.
        AccountFilterUtil.startAccountFilterActivityForResult(
                this, 2, mContactListFilter);
        ExceptionCapture.reportScene(23);

        MainUsageReport.report(4031);
    }

    private void handleCamcardSettings() {
        HwLog.i(TAG, false, "KEY_PREF_CAMCARD_SETTINGS");

        if (MagicFeatureManager.isCamcardEnabled()) {
            ExceptionCapture.reportScene(70);
            MainUsageReport.report(4065);
            // A null intent from CCUtils means nothing is started, although the usage report was
            // already sent.
            Intent intent = CCUtils.createLangDialogActivityIntent();
            if (intent != null) {
                ActivityStartHelper.startActivity(getContext(), intent);
            }
        }
    }

    private void handleOrganizeContacts() {
        HwLog.i(TAG, false, "KEY_PREF_ORGANIZE_CONTACTS");

        Intent intent = new Intent(getContext(), ContactsPreferenceActivity.class);
        intent.putExtra(":android:show_fragment", OrganizeContactsFragment.class.getName());
        intent.putExtra(":android:show_fragment_title", R.string.contacts_organize_contacts);
        intent.putExtra(":android:no_headers", true);
        // The current filter is forwarded as is, so the organize screen may receive null.
        intent.putExtra("contactListFilter",
                mContactListFilter);
        intent.putExtra("isFromSetting", mIsFromSetting);
        ActivityStartHelper.startActivityInner(getContext(), intent);

        ExceptionCapture.reportScene(57);
        MainUsageReport.report(1133);
    }

    /**
     * True when the summary equals either the phone or the tablet default-account string; a null
     * summary gives false, because String.equals(null) is false.
     */
    private boolean isDefaultString(CharSequence summary) {
        return getString(R.string.account_phone_default).equals(summary)
                || getString(R.string.account_phone_tablet).equals(summary);
    }

    /**
     * Looks up "menu_default_account" as a TwoSummaryPreference, and when found sets its title,
     * second line and a click listener that routes to onPreferenceTreeClick. The summary is
     * computed on ContactsThreadPool and applied through runOnUiThread; an invalid activity ends
     * the task without a summary.
     */
    private void handleDefaultAccountInit() {
        TwoSummaryPreference defaultAccountPreference = TypeUtils.cast(
                TwoSummaryPreference.class,
                findPreference("menu_default_account"));
        mDefaultAccountPref = defaultAccountPreference;
        if (defaultAccountPreference != null) {
            mDefaultAccountPref.setTitle(CommonUtilMethod.getDefaultAccountTitle(mContext));
            mDefaultAccountPref.setNetherSummary(mContext.getString(R.string.contacts_default_account_summary));
            mDefaultAccountPref.setOnPreferenceClickListener(preference -> onPreferenceTreeClick(preference));

            ContactsThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final Activity activity = getActivity();
                    if (!ActivityHelper.isActivityValid(activity)) {
                        HwLog.w(TAG, false, "handleDefaultAccountInit activity is invalid.");
                        return;
                    }
                    final CharSequence summary = getDefaultAccountSummary(null);
                    // Example: outside the China area, with the fragment valid and a summary equal
                    // to the account_phone_default text, finalSummary is "" and no summary shows;
                    // in the China area the text stays.
                    final boolean needClear = !MagicFeatureManager.isChinaArea() && isFragmentValid()
                            && isDefaultString(summary);
                    final CharSequence finalSummary = needClear ? "" : summary;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDefaultAccountPref.setSummary(finalSummary);
                        }
                    });
                }
            });
        }
    }

    /**
     * Resolves the default account through ContactsPreferences and returns a label: local default
     * accounts get a string chosen by the sync state, old cloud accounts get their own string, and
     * any other account uses its type's display label. The code reads defaultAccount.type without
     * a check, so the lookup must return non-null. Every caller passes null except
     * onAccountChosen, which passes the chosen account.
     */
    private CharSequence getDefaultAccountSummary(AccountWithDataSet account) {
        final AccountWithDataSet defaultAccount =
                ContactsPreferences.getInstance(mContext).getDefaultAccount(account);
        final AccountTypeManager accountTypes = AccountTypeManager.getInstance(mContext);
        final AccountType defaultAccountType = accountTypes.getAccountType(
                defaultAccount.type, defaultAccount.dataSet);
        if (CommonUtilMethods.isLocalDefaultAccount(defaultAccount.type)) {
            boolean isMobileAccountEnabled = CommonUtil.isSyncStateEnabled(mContext);
            return CommonUtilMethod.getDefaultAccountDisplayString(mContext, isMobileAccountEnabled);
        } else if (CommonUtilMethods.isOldCloudAccount(defaultAccount.type)) {
            CommonUtil.getOldCloudAccountState(mContext);
            return CommonUtilMethod.getOldCloudAccountDisplayString(mContext);
        } else {
            return defaultAccountType.getDisplayLabel(mContext);
        }
    }

    @Override
    public void onAccountSelectorCancelled() {
    }

    @Override
    public void onAccountChosen(final AccountWithDataSet account, Bundle extraArgs) {
        if (account != null) {
            ContactsPreferences prefs = ContactsPreferences.getInstance(mContext);
            prefs.setDefaultAccount(account);
            ContactsThreadPool.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    final Activity activity = getActivity();
                    if (!ActivityHelper.isActivityValid(activity)) {
                        HwLog.w(TAG, false, "onAccountChosen activity is invalid.");
                        return;
                    }
                    final CharSequence summary = getDefaultAccountSummary(account);
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (mDefaultAccountPref == null) {
                                HwLog.w(TAG, false, "onAccountChosen mDefaultAccountPref is null.");
                                return;
                            }
                            mDefaultAccountPref.setSummary(summary);
                            // Only after the new summary is shown, and only for a cloud sync
                            // account, are contacts moved to the default account.
                            if (CommonUtilMethods.isCloudSyncAccount(account.type, mContext)) {
                                CommonUtilMethod.moveContactToDefaultAccount(getContext());
                            }
                        }
                    });
                }
            });
        } else {
            HwLog.w(TAG, false, "onAccountChosen: account is null");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled here before super.onActivityResult runs for every request code.
        switch (requestCode) {
            case 2:
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    AccountFilterUtil.handleAccountFilterResult(
                            ContactListFilterController.getInstance(activity), resultCode, data);
                } else {
                    HwLog.e(TAG, false,
                            "getActivity() returns null during Fragment#onActivityResult()");
                }
                break;
            // For request 3, a RESULT_OK recomputes the summary directly on the calling thread,
            // unlike the pooled paths elsewhere.
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    if (mDefaultAccountPref != null) {
                        mDefaultAccountPref.setSummary(getDefaultAccountSummary(null));
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Used later by the filter picker, the organize screen and saved state; null is allowed.
     */
    public void setContactListFilter(ContactListFilter filter) {
        mContactListFilter = filter;
    }

    /**
     * Drops any queued request before sending one, so bursts collapse: three observer changes
     * before the handler runs end in one query.
     */
    private void startQueryFileVersion() {
        if (mDisplayOptionsPreferenceFragmentHandler.hasMessages(FILE_VERSION_REQUEST)) {
            mDisplayOptionsPreferenceFragmentHandler.removeMessages(FILE_VERSION_REQUEST);
        }

        mDisplayOptionsPreferenceFragmentHandler.sendEmptyMessage(FILE_VERSION_REQUEST);
    }

    /**
     * Re-reads card and number-identity availability, rebuilds the screen when it changed since
     * last recorded, or removes the group when the current mode hides it; the default-account
     * summary is refreshed at the end unless the group is missing, which returns early.
     */
    @Override
    public void onResume() {
        super.onResume();
        MagicFeatureManager.isShowCamCard(getActivity());
        boolean isSupportCamcard = MagicFeatureManager.isCamcardEnabled();
        boolean isNumberIdentityInstalled = NumberIdentityManager.isNumberIdentityInstalled();
        Preference preference = findPreference("camcard_category");
        PreferenceGroup group = preference instanceof PreferenceGroup ? (PreferenceGroup) preference: null;
        if (group == null) {
            return;
        }
        if (MagicFeatureManager.isSupportAutoUpdateSettingsMerge(mContext)) {
            // Merged example: at onCreate number identity was absent; it is now installed, no
            // saver or simple mode, so the stored flag differs, is updated and the whole screen is
            // rebuilt once; the next resume finds the flags equal and does nothing.
            if ((NumberIdentityManager.isNumberIdentityInstalled()
                    || MagicFeatureManager.isCamcardEnabled())
                    && !MagicFeatureManager.isSuperSaverMode() && !CommonUtilMethods.isSimpleModeOn()) {
                if (mIsCamcardEnabled != isSupportCamcard || mIsNumberIdentityInstalled != isNumberIdentityInstalled) {
                    if (!CommonUtilMethods.isSimpleModeOn() && !MagicFeatureManager.isSuperSaverMode()) {
                        mIsCamcardEnabled = isSupportCamcard;
                        mIsNumberIdentityInstalled = isNumberIdentityInstalled;
                        reInitPreference();
                    } else {
                        HwLog.d(TAG, false, "onResume: do nothing");
                    }
                } else {
                    HwLog.d(TAG, false, "onResume: do nothing");
                }
            } else {
                getPreferenceScreen().removePreference(group);
            }
        } else {
            if (!MagicFeatureManager.isCamcardEnabled()
                    || CommonUtilMethods.isSimpleModeOn()
                    || MagicFeatureManager.isSuperSaverMode()) {
                getPreferenceScreen().removePreference(group);
            } else {
                // Unmerged settings rebuild only when the card feature has turned on since last
                // recorded; a change to number identity alone does not trigger it.
                if (isSupportCamcard && mIsCamcardEnabled != isSupportCamcard
                        && !CommonUtilMethods.isSimpleModeOn()
                        && !MagicFeatureManager.isSuperSaverMode()) {
                    mIsCamcardEnabled = isSupportCamcard;
                    reInitPreference();
                } else {
                    HwLog.d(TAG, false, "onResume: do nothing");
                }
            }
        }
        resetDefaultAccountInfo();
    }

    /**
     * Same summary logic as handleDefaultAccountInit, run on each resume; the UI-thread step
     * checks mDefaultAccountPref again before setting it.
     */
    private void resetDefaultAccountInfo() {
        if (mDefaultAccountPref == null) {
            return;
        }
        ContactsThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                final Activity activity = getActivity();
                if (!ActivityHelper.isActivityValid(activity)) {
                    HwLog.w(TAG, false, "handleDefaultAccountInit activity is invalid.");
                    return;
                }
                final CharSequence summary = getDefaultAccountSummary(null);
                final boolean needClear = !MagicFeatureManager.isChinaArea() && isFragmentValid()
                        && isDefaultString(summary);
                final CharSequence finalSummary = needClear ? "" : summary;
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mDefaultAccountPref != null) {
                            mDefaultAccountPref.setSummary(finalSummary);
                        }
                    }
                });

            }

        });
    }

    /**
     * Clears every entry, inflates and prunes again through initPreference, then queues a
     * file-version query to fill the summary of the new entries.
     */
    private void reInitPreference() {
        getPreferenceScreen().removeAll();
        initPreference();
        startQueryFileVersion();
    }

    /**
     * Reads version, item and version string from columns 0, 1 and 2, with 0, 0 and "" as
     * fallbacks for unreadable values. The cursor is closed quietly even when null, and the
     * summary goes to the all-auto-update entry when settings are merged, otherwise to the card
     * update entry, matching which one the pruning kept.
     */
    private void queryFileVersion(int requestID) {
        Cursor cursor = UpdateUtil.queryFileVersion(getContext(), requestID);
        if (null != cursor && cursor.moveToFirst()) {
            mFileInfo.version = CursorHelperKt.getLongSafely(cursor, 0, 0L);
            mFileInfo.item = CursorHelperKt.getIntSafely(cursor, 1, 0);
            mFileInfo.fsVersion = CursorHelperKt.getStringSafely(cursor, 2, "");
        }

        CloseUtils.closeQuietly(cursor);
        if (MagicFeatureManager.isSupportAutoUpdateSettingsMerge(getContext())) {
            setSummaryInfo(mAllAutoUpdatePref, mFileInfo);
        } else {
            setSummaryInfo(mUpdateCcPref, mFileInfo);
        }
    }

    /**
     * Every change under FILE_VERSION_URI only schedules a query through startQueryFileVersion, so
     * repeated notifications collapse into one.
     */
    public class UpdateListener extends ContentObserver {
        public UpdateListener(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            startQueryFileVersion();
        }
    }

    /**
     * The entry is shown only when the activity was started with "FLAG_FROM_SETTINGS" set to true;
     * otherwise it is removed at once. When shown, a worker thread calls the settings provider
     * method and posts code 4 with the bundle when both keys are present, or code 5 to remove the
     * entry, so the UI changes happen in the handler.
     */
    private void initAppDetailPreference() {
        final Activity activity = getActivity();
        if(!ActivityHelper.isActivityValid(activity)) {
            HwLog.e(TAG, false, "initAppDetailPreference fail, activity not Valid.");
            return;
        }

        Intent intent = activity.getIntent();
        Bundle extra = (intent != null ? intent.getExtras() : null);
        boolean isShow = (extra != null && extra.containsKey("FLAG_FROM_SETTINGS")
                                 && SafetyBundleHelper.getSafeBoolean(extra, "FLAG_FROM_SETTINGS"));
        if (isShow) {
            ContactsThreadPool.getInstance().execute(() -> {
                Context context=getContext();
                if (context == null) {
                    HwLog.e(TAG, false, "call open to external apps fail, context is null.");
                    return;
                }

                Bundle bundle = context.getContentResolver().
                                        call(Uri.parse("content://com.android.settings.open_to_externalapps"),
                                        "getResourcesFromSettings", null, null);

                if(bundle != null && bundle.containsKey("APP_INFO_LABEL")
                    && bundle.containsKey("APP_INFO_SUMMARY")) {
                    Message msg = mDisplayOptionsPreferenceFragmentHandler.obtainMessage();
                    msg.what = 4;
                    msg.obj = bundle;
                    mDisplayOptionsPreferenceFragmentHandler.sendMessage(msg);
                } else {
                    mDisplayOptionsPreferenceFragmentHandler.sendEmptyMessage(5);
                }
            });
        } else {
            removeAppDetailPreference();
        }
    }

    /**
     * A null bundle, package manager or package name removes the entry instead. Title and summary
     * come from the bundle, and the icon is this app's own, falling back to the contacts logo
     * drawable when the package lookup throws NameNotFoundException.
     */
    private void updateAppDetailPreference(Bundle bundle) {
        if (bundle == null) {
            removeAppDetailPreference();
            return;
        }

        String label = bundle.getString("APP_INFO_LABEL");
        String summary = bundle.getString("APP_INFO_SUMMARY");

        PackageManager pm = getContext().getPackageManager();
        String packageName = getContext().getPackageName();
        if(pm == null || packageName == null) {
            removeAppDetailPreference();
            return;
        }

        Preference appDetailPreference = findPreference("key_app_detail");
        appDetailPreference.setTitle(label);
        appDetailPreference.setSummary(summary);
        try {
            Drawable icon = pm.getApplicationIcon(packageName);
            appDetailPreference.setIcon(icon);
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.e(TAG, false, "getAppIcon fail, use default icon instead.");
            appDetailPreference.setIcon(R.drawable.ic_contacts_logo);
        }
    }

    private void removeAppDetailPreference() {
        removePreference(getPreferenceScreen(), "key_app_detail");
    }

    /**
     * Opens the platform application-details screen for this app's own package, as a "package:"
     * URI, and limits the intent to the settings package.
     */
    private void goToAppDetail() {
        Intent intent = new Intent();
        intent.setPackage("com.android.settings");
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
        ActivityStartHelper.startActivity(getContext(), intent);
    }
}
