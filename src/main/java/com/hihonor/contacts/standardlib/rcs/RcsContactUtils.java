/*
 * Caches RCS configuration flags read through RcsXmlManager and RcsXmlParser, forwards runtime
 * work (login state, cache deletion, picture view, UCE fetch) to an ICommonUtilsProvider loaded
 * from the RCS feature entry, and adapts share intents. Each cached flag is read lazily on first
 * access and kept until resetRcsConfigValue or a matching reset method overwrites it.
 * Provider-backed methods do nothing, or return false or null, unless RcsFeatureManager reports
 * RCS enabled and the loaded feature implements ICommonUtilsProvider. transferUtilsCallBack hands
 * this package's callback implementations to that provider.
 */
package com.hihonor.contacts.standardlib.rcs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.contacts.appfeature.rcs.provider.ICommonUtilsProvider;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.featurelayer.AppFeatureLoader;
import com.hihonor.featurelayer.IFeature;
import com.hihonor.rcs.util.RcsXmlParser;

import java.util.ArrayList;

public class RcsContactUtils {
    private static final String TAG = "RcsContactUtils";
    /**
     * A null value means "not yet read"; the Boolean wrapper lets each getter tell that apart from
     * false, fill the field on first use, and let the reset methods overwrite it.
     */
    private static Boolean sIsBbVersion;
    /**
     * Holds whether call plus is supported; isCallPlusDisabled returns the negation of this value.
     */
    private static Boolean sIsCallPlusEnabled;
    private static Boolean sIsCaasService;

    private static Boolean sIsChinaMobileVersion;
    private static Boolean sIsRcsIconEanble;

    /**
     * isBBVersion
     * @return boolean
     */
    public static boolean isBBVersion() {
        if (sIsBbVersion == null) {
            // An hn_rcs_version of 0, or an absent one (default 0), counts as BB version; any
            // other value, such as 2, gives false.
            sIsBbVersion = RcsXmlManager.getInt("hn_rcs_version", 0) == 0;
        }
        HwLog.i(TAG, "bbversion " + sIsBbVersion);
        return sIsBbVersion;
    }

    /**
     * isCallPlusDisabled
     * @return boolean
     */
    public static boolean isCallPlusDisabled() {
        if (sIsCallPlusEnabled == null) {
            sIsCallPlusEnabled = RcsXmlManager.isCallPlusSupported();
        }
        HwLog.i(TAG, "call plus " + sIsCallPlusEnabled);
        return !(sIsCallPlusEnabled);
    }

    /**
     * resetBBVersion
     * @param isBBVersion boolean
     */
    public static void resetBBVersion(boolean isBBVersion) {
        RcsContactUtils.sIsBbVersion = isBBVersion;
    }

    /**
     * resetCallPlusEnabled
     */
    public static synchronized void resetCallPlusEnabled() {
        // Re-reads support unconditionally, unlike isCallPlusDisabled, which reads only while the
        // cache is empty.
        sIsCallPlusEnabled = RcsXmlManager.isCallPlusSupported();
        HwLog.i(TAG, "resetCallPlusEnabled call plus " + sIsCallPlusEnabled);
    }

    /**
     * resetRcsConfigValue
     */
    public static void resetRcsConfigValue() {
        // Re-reads every cached flag with the same expressions the lazy getters use, so values
        // produced by either path agree.
        RcsContactUtils.resetCallPlusEnabled();
        sIsBbVersion = (RcsXmlManager.getInt("hn_rcs_version", 0) == 0);
        sIsChinaMobileVersion = (RcsXmlManager.getInt("china_profile", 0) == 1);
        sIsCaasService = (RcsXmlParser.getInt("rcs_capability_provider", 0) == 1);
        String rcsIconEnable = RcsXmlManager.getValueByNameFromXml("hn_rcs_contact_icon_on");
        // Anything other than the exact string "false", including null for a missing entry, turns
        // the icon on.
        sIsRcsIconEanble = !"false".equals(rcsIconEnable);
    }

    /**
     * isCaasService
     * @return boolean
     */
    public static boolean isCaasService() {
        if (sIsCaasService == null) {
            sIsCaasService = RcsXmlParser.getInt("rcs_capability_provider", 0) == 1;
        }
        return sIsCaasService;
    }

    /**
     * resetIsCaasService
     * @param isCaasService boolean
     */
    public static void resetIsCaasService(boolean isCaasService) {
        RcsContactUtils.sIsCaasService = isCaasService;
    }

    /**
     * isRcsSettingSwitchOn
     * @return boolean
     */
    public static boolean isRcsSettingSwitchOn() {
        // Not cached: the switch status is read on every call, and only 1 counts as on.
        return RcsXmlManager.getRcsSwitchStatus() == 1;
    }

    /**
     * isChinaMobileVersion
     * @return boolean
     */
    public static boolean isChinaMobileVersion() {
        if (sIsChinaMobileVersion == null) {
            // china_profile must be exactly 1; the default of 0 gives false.
            sIsChinaMobileVersion = (RcsXmlManager.getInt("china_profile", 0) == 1);
        }
        return sIsChinaMobileVersion;
    }

    /**
     * resetChinaMobileVersion
     * @param isChinaMobileVersion boolean
     */
    public static void resetChinaMobileVersion(boolean isChinaMobileVersion) {
        RcsContactUtils.sIsChinaMobileVersion = isChinaMobileVersion;
    }

    /**
     * isRcsContactIconEnable
     * @return boolean
     */
    public static boolean isRcsContactIconEnable() {
        if (sIsRcsIconEanble == null) {
            String rcsIconEnable = RcsXmlManager.getValueByNameFromXml("hn_rcs_contact_icon_on");
            sIsRcsIconEanble = !"false".equals(rcsIconEnable);
        }
        return sIsRcsIconEanble;
    }

    /**
     * getLoginState
     * @return boolean
     */
    public static boolean getLoginState() {
        // The feature is loaded on each call; RCS must be enabled and the loaded object must
        // implement ICommonUtilsProvider, otherwise the result is false.
        IFeature iFeature = AppFeatureLoader.loadFeature("com.hihonor.featurelayer.feature.rcs.FeatureEntry",
                ICommonUtilsProvider.class.getCanonicalName());
        if (RcsFeatureManager.isRcsFeatureEnable()
                && iFeature instanceof ICommonUtilsProvider) {
            ICommonUtilsProvider provider = (ICommonUtilsProvider) iFeature;
            return provider.getLoginState();
        }
        return false;
    }

    /**
     * getValueFormService
     * @param fileName String
     * @return String
     */
    public static String getValueFormService(String fileName) {
        IFeature iFeature = AppFeatureLoader.loadFeature("com.hihonor.featurelayer.feature.rcs.FeatureEntry",
                ICommonUtilsProvider.class.getCanonicalName());
        if (RcsFeatureManager.isRcsFeatureEnable()
                && iFeature instanceof ICommonUtilsProvider) {
            ICommonUtilsProvider provider = (ICommonUtilsProvider) iFeature;
            return provider.getValueFormService(fileName);
        }
        // Null here means RCS is off or no provider is available, not only that the value is
        // missing.
        return null;
    }

    /**
     * isFetchUceCabalityRequired
     * @param context Context
     * @return boolean
     */
    public static boolean isFetchUceCabalityRequired(Context context) {
        IFeature iFeature = AppFeatureLoader.loadFeature("com.hihonor.featurelayer.feature.rcs.FeatureEntry",
                ICommonUtilsProvider.class.getCanonicalName());
        if (RcsFeatureManager.isRcsFeatureEnable()
                && iFeature instanceof ICommonUtilsProvider) {
            ICommonUtilsProvider provider = (ICommonUtilsProvider) iFeature;
            return provider.isFetchUceCabalityRequired(context);
        }
        return false;
    }

    /**
     * deleteRcsCache
     * @param context Context
     * @param fileAppend String
     */
    public static void deleteRcsCache(Context context, String fileAppend) {
        // Does nothing when RCS is off or no provider is loaded; the array overload below behaves
        // the same way.
        IFeature iFeature = AppFeatureLoader.loadFeature("com.hihonor.featurelayer.feature.rcs.FeatureEntry",
                ICommonUtilsProvider.class.getCanonicalName());
        if (RcsFeatureManager.isRcsFeatureEnable()
                && iFeature instanceof ICommonUtilsProvider) {
            ICommonUtilsProvider provider = (ICommonUtilsProvider) iFeature;
            provider.deleteRcsCache(context, fileAppend);
        }
    }

    /**
     * deleteRcsCache
     * @param context Context
     * @param fileAppend String[]
     */
    public static void deleteRcsCache(Context context, String[] fileAppend) {
        IFeature iFeature = AppFeatureLoader.loadFeature("com.hihonor.featurelayer.feature.rcs.FeatureEntry",
                ICommonUtilsProvider.class.getCanonicalName());
        if (RcsFeatureManager.isRcsFeatureEnable()
                && iFeature instanceof ICommonUtilsProvider) {
            ICommonUtilsProvider provider = (ICommonUtilsProvider) iFeature;
            provider.deleteRcsCache(context, fileAppend);
        }
    }

    /**
     * startPictureView
     * @param context Context
     * @param path String
     */
    public static void startPictureView(Context context, String path) {
        IFeature iFeature = AppFeatureLoader.loadFeature("com.hihonor.featurelayer.feature.rcs.FeatureEntry",
                ICommonUtilsProvider.class.getCanonicalName());
        if (RcsFeatureManager.isRcsFeatureEnable()
                && iFeature instanceof ICommonUtilsProvider) {
            ICommonUtilsProvider provider = (ICommonUtilsProvider) iFeature;
            provider.startPictureView(context, path);
        }
    }

    /**
     * needAddOtherEntry
     * judge is or not should add other entry
     * need add other entry contact information condition
     * 1. rcs feature enable
     * 2. vilte server not enabled
     * 3. rcs setting switch on
     * 4. not china mobile version
     * @return boolean
     */
    public static boolean needAddOtherEntry() {
        // All four must hold. For example, RCS enabled, vilte server off and switch status 1 still
        // give false when china_profile is 1.
        return RcsFeatureManager.isRcsFeatureEnable()
                && !RcsFeatureManager.isVilteServerEnable()
                && RcsContactUtils.isRcsSettingSwitchOn()
                && !RcsContactUtils.isChinaMobileVersion();
    }

    /**
     * transferUtilsCallBack
     */
    public static void transferUtilsCallBack() {
        boolean isRcsEnable = RcsFeatureManager.isRcsFeatureEnable();
        HwLog.i(TAG, false, "transferUtilsCallBack, isRcsFeatureEnable: %{public}b", isRcsEnable);
        // Callbacks are handed over only when RCS is enabled; otherwise the provider never
        // receives them.
        if (!isRcsEnable) {
            return;
        }
        // A fresh callback pair is created on each call, and the provider receives both only if
        // the loaded feature implements ICommonUtilsProvider.
        CommonUtilsCallBack commonUtilsCallBack = new CommonUtilsCallBack();
        ConfigCallBack configCallBack = new ConfigCallBack();
        IFeature iFeature = AppFeatureLoader.loadFeature("com.hihonor.featurelayer.feature.rcs.FeatureEntry",
                ICommonUtilsProvider.class.getCanonicalName());
        ICommonUtilsProvider provider = null;
        if (iFeature instanceof ICommonUtilsProvider) {
            provider = (ICommonUtilsProvider) iFeature;
        }

        if (provider != null) {
            provider.transferCommonUtilsInstance(commonUtilsCallBack);
            provider.transferConfigCallBackInstance(configCallBack);
        }
    }

    /**
     * Copies the source intent's forwarding extras onto contactIntent and returns that same
     * object; with RCS off or contactIntent null, it is returned unchanged.
     */
    public static Intent getRcsContactIntent(Intent intent, Intent contactIntent) {
        // rcs not enable.
        if (!RcsFeatureManager.isRcsFeatureEnable()) {
            return contactIntent;
        }
        // rcs intent is null, return.
        if (contactIntent == null) {
            HwLog.w(TAG, false, "getRcsContactIntent contactIntent is null or rcs disable");
            return contactIntent;
        }

        // add extra info to the contact intent.
        int fromActivityKey = SafetyIntentHelper.getIntExtra(intent,
                "from_activity_key", -1);
        // Missing extras fall back to -1 for from_activity_key and 0 for the group size, and these
        // defaults are still written onto contactIntent.
        int groupSize = SafetyIntentHelper.getIntExtra(intent,
                "member_size_of_exsiting_group", 0);
        ArrayList<String> list = SafetyIntentHelper.getStringArrayListExtra(intent,
                "list_phonenumber_from_forward");
        contactIntent.putExtra("from_activity_key", fromActivityKey);
        contactIntent.putExtra("member_size_of_exsiting_group", groupSize);
        // The phone-number list is copied only when present, so no empty extra is added.
        if (list != null) {
            contactIntent.putStringArrayListExtra("list_phonenumber_from_forward", list);
        }
        return contactIntent;
    }

    public static boolean isRcsContact4MsgMimeType(String type) {
        // Both MIME checks return false while RCS is off, even for a matching type.
        if (!RcsFeatureManager.isRcsFeatureEnable()) {
            return false;
        }

        return "vnd.android.cursor.item/rcs_contacts_for_message".equals(type);
    }

    public static boolean isAnyMimeType(String type) {
        if (!RcsFeatureManager.isRcsFeatureEnable()) {
            return false;
        }

        return "*/*".equals(type);
    }

    /**
     * resolveIntent
     * @param intent Intent
     * @param activity Activity
     * @return 0 if not handled, 1 for select-and-create on a contact directory, 2 for other share intents
     */
    public static int resolveIntent(Intent intent, Activity activity) {
        if (!RcsFeatureManager.isRcsFeatureEnable()) {
            return 0;
        }

        if (intent == null) {
            HwLog.w(TAG, false, "resolveIntent intent is null");
            return 0;
        }
        String action = intent.getAction();

        // A redirect carries the real action in the "Action" extra, and the intent is rewritten in
        // place so later handling sees that action. An empty or missing extra leaves the redirect
        // action, which then returns 0.
        if (TextUtils.equals(action, "com.hihonor.contacts.rcs.ACTION_REDIRECT")) {
            String realAction = SafetyIntentHelper.getStringExtra(intent, "Action");
            if (!TextUtils.isEmpty(realAction)) {
                intent.setAction(realAction);
                action = realAction;
            }
        }
        // Only send and send-multiple actions are handled; for example, ACTION_VIEW returns 0.
        if (!Intent.ACTION_SEND.equals(action) && !Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            return 0;
        }

        String type = intent.resolveType(activity);
        // Returns 1 only for the contact-directory type with the SelectAndCreate extra set to
        // true; every other send intent, including that type without the extra, returns 2.
        if ("vnd.android.cursor.dir/contact".equals(type)) {
            boolean isSelectContact = SafetyIntentHelper.getBooleanExtra(intent,
                    "com.hihonor.android.contacts.SelectAndCreate", false);
            if (isSelectContact) {
                return 1;
            }
        }

        return 2;
    }

}
