/*
 * Static helpers used across the contacts and dialer screens. Most methods are independent
 * one-shot reads of system properties, settings, configuration or content providers, and many
 * return a fallback (false, null, 0 or -1) when the context, input or query is missing or fails.
 * Three pieces of static state are shared across calls: the switch cache CFG_CACHE and the
 * carrier-config cache CARRIER_CONFIGS, each filled on lookup and emptied only by its clear
 * method, and the saved dial-pad Bundle in sInstanceState. Provider writes happen only through
 * loadPredifeContacts, which chains hasContactWithNumber and insertData.
 */
package com.android.contacts.hap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.CarrierConfigManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.BidiFormatter;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.contacts.util.HwLog;
import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.android.content.res.ConfigurationEx;
import com.hihonor.android.fsm.FoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.telephony.PhoneNumberUtilsEx;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helpers shared by the contacts and dialer screens: device form and modes, settings, numbers,
 * accounts, ringtones and small view chores.
 */
public class CommonUtilMethods {
    private static final String TAG = "CommonUtilMethods";
    private static final String PHONE_ACCOUNT_TYPE = "com.android.hihonor.phone";
    private static final String SIM_ACCOUNT_TYPE = "com.android.hihonor.sim";
    private static final String SECOND_SIM_ACCOUNT_TYPE = "com.android.hihonor.secondsim";
    private static final String CLOUD_ACCOUNT_TYPE = "com.hihonor.hncloud";
    private static final String PREDEFINED_CONTACTS = "hn_predefined_contacts";
    /**
     * Checked in this order by deleteIpHead. Each prefix is five digits, and none is the start of
     * another, so at most one can match.
     */
    private static final String[] IP_CALL_PREFIXES = {"17951", "17911", "12593", "10193", "17909", "11808"};
    private static final int SPLIT_MIN_WIDTH_DP = 600;
    private static final float LARGE_FONT_SCALE = 1.75f;
    /**
     * Read once when the class loads, so a later change to the property is not seen.
     */
    private static final boolean IS_TABLET =
            "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", "default"));

    /**
     * Keyed by subscription id. A concurrent map, because callers may be on any thread. Entries
     * stay until clearCarrierConfigCache, so a config that changes after its first read is not
     * seen until then.
     */
    private static final Map<Integer, BaseBundle> CARRIER_CONFIGS = new ConcurrentHashMap<>();
    /**
     * Holds one Boolean per switch key. It is never refreshed until clearHwDefaultsCfgCache
     * empties it.
     */
    private static final Map<String, Boolean> CFG_CACHE = new ConcurrentHashMap<>();
    private static boolean sIsSplitPopupShow;

    protected CommonUtilMethods() {
    }

    // ---- device form, windows and modes ----

    private static Configuration systemConfig() {
        // The whole device's configuration, not a window's, so in multi-window it can report a
        // width larger than the app's window.
        return Resources.getSystem().getConfiguration();
    }

    private static boolean isWide(Configuration config) {
        // Example: 599dp gives false and 600dp gives true. A null configuration counts as narrow.
        return config != null && config.screenWidthDp >= SPLIT_MIN_WIDTH_DP;
    }

    /**
     * Two panes when the window is at least 600dp wide (tablet, unfolded screen).
     */
    public static boolean calcIfNeedSplitScreen(Context context) {
        // Uses the context's own configuration, which follows its window size. This can differ
        // from the no-argument form, which reads the device configuration.
        return context != null && isWide(context.getResources().getConfiguration());
    }

    public static boolean calcIfNeedSplitScreen() {
        return isWide(systemConfig());
    }

    public static boolean isNeedSplitLayout() {
        return calcIfNeedSplitScreen();
    }

    /**
     * The dialer splits its pad and list side by side in two-pane landscape.
     */
    public static boolean isDialNeedSplitLayout(Context context) {
        // Needs both conditions: a window at least 600dp wide and landscape orientation. A wide
        // window in portrait gives false.
        return calcIfNeedSplitScreen(context) && context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isFoldScreen(Context context) {
        // The context is not read. Any non-zero fold screen type counts as foldable.
        return FoldScreenManagerEx.getFoldScreenType() != 0;
    }

    public static boolean isUnfoldedState(Context context) {
        return isFoldScreen(context) && calcIfNeedSplitScreen(context);
    }

    public static boolean isOuterFoldScreen() {
        // True on a foldable whose device configuration is under 600dp wide, as when only the
        // narrow screen is in use.
        return isFoldScreen(null) && !isWide(systemConfig());
    }

    /**
     * The app bar does not collapse in landscape, where there is no height to gain.
     */
    public static boolean isDisableCollapse() {
        return systemConfig().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isInPadPcMode() {
        return SystemPropertiesEx.getBoolean("msc.config.pad_pc_mode", false);
    }

    public static boolean isInPadPcMode(Context context) {
        return isInPadPcMode();
    }

    public static boolean isWifiOnly(Context context) {
        return SystemPropertiesEx.getBoolean("ro.radio.noril", false);
    }

    public static boolean isWifiOnlyTablet(Context context) {
        return IS_TABLET && isWifiOnly(context);
    }

    public static boolean isWifiOnlyTablet() {
        return isWifiOnlyTablet(null);
    }

    public static boolean getIsLiteFeatureProducts() {
        return SystemPropertiesEx.getBoolean("ro.config.lite_feature", false);
    }

    public static boolean isUltraLiteProduct() {
        return SystemPropertiesEx.getBoolean("ro.config.ultra_lite", false);
    }

    public static boolean isAboveVANILLAVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    public static boolean isLayoutRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isChineseLanguage() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /**
     * Simple (elderly) mode of the system UI.
     */
    public static boolean isSimpleModeOn() {
        return new ConfigurationEx(systemConfig()).getSimpleuiMode() == 2;
    }

    public static boolean isSimplifiedModeEnabled() {
        return isSimpleModeOn();
    }

    /**
     * A theme other than the built-in one.
     */
    public static boolean isOnlineTheme(Resources resources) {
        return resources != null
                && new ConfigurationEx(resources.getConfiguration()).getExtraConfigTheme() != 0;
    }

    public static boolean isLargeThemeApplied(Resources resources) {
        return resources != null && resources.getConfiguration().fontScale >= LARGE_FONT_SCALE;
    }

    public static boolean isGestureNavigationStatus(Context context) {
        // A setting that is absent reads as 0, so only an explicit 1 turns this on.
        return Settings.Secure.getInt(context.getContentResolver(), "secure_gesture_navigation", 0) == 1;
    }

    /**
     * Only the taskbar status 2 counts as pinned.
     */
    public static boolean isTaskbarEffectivePinned(Context context) {
        return context != null
                && Settings.Secure.getInt(context.getContentResolver(), "taskbar_effective_status", 0) == 2;
    }

    public static int getNavigationBarHeight() {
        Resources res = Resources.getSystem();
        // getIdentifier returns 0 when the platform has no such dimension, and the height is then
        // 0.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean isTalkBackEnabled(Context context) {
        AccessibilityManager manager = context == null ? null
                : context.getSystemService(AccessibilityManager.class);
        // Both must hold: an enabled accessibility manager alone does not count without touch
        // exploration.
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /**
     * Android for Work: the user is a managed profile.
     */
    public static boolean isAFWUser(Context context) {
        UserManager userManager = context == null ? null : context.getSystemService(UserManager.class);
        return userManager != null && userManager.isManagedProfile();
    }

    /**
     * The list of contacts delete items with an animation through the UI kit's recycler view.
     */
    public static boolean isSupportDeleteWithAnimator() {
        return true;
    }

    /**
     * Smart groups (by company, by place) are offered in the China region.
     */
    public static boolean isSupportSmartGroup() {
        // The region property is compared ignoring case. A missing property reads as "" and gives
        // false.
        return "CN".equalsIgnoreCase(SystemPropertiesEx.get("ro.product.locale.region", ""));
    }

    public static boolean isIpCallEnabled() {
        return getCfgBoolean("ip_call_enabled");
    }

    public static boolean isExpandAiCallSwitchEnable(Context context) {
        return context != null
                && Settings.Secure.getInt(context.getContentResolver(), "hn_ai_call_expand_switch", 0) == 1;
    }

    /**
     * Switches of the operator configuration (global settings "hw_defaults_*"), cached until
     * clearHwDefaultsCfgCache.
     */
    private static boolean getCfgBoolean(String key) {
        // Reads the system property "msc.config." followed by the key, defaulting to false, and
        // keeps the result. Two threads missing at once both read the property and store the same
        // value.
        Boolean value = CFG_CACHE.get(key);
        if (value == null) {
            value = SystemPropertiesEx.getBoolean("msc.config." + key, false);
            CFG_CACHE.put(key, value);
        }
        return value;
    }

    public static void clearHwDefaultsCfgCache() {
        CFG_CACHE.clear();
    }

    // ---- telephony and network ----

    public static TelephonyManager getTelephonyManager(Context context) {
        return context.getSystemService(TelephonyManager.class);
    }

    public static boolean isAirplaneModeOn(Context context) {
        return context != null
                && Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    public static boolean isNetworkWifi(Context context) {
        ConnectivityManager manager = context == null ? null
                : context.getSystemService(ConnectivityManager.class);
        if (manager == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * The carrier configuration of a subscription, cached until clearCarrierConfigCache.
     */
    public static BaseBundle getCarrierConfig(Context context, int subId) {
        // Only non-null bundles are stored, so a subscription without a config is asked again on
        // every call. A cached bundle is returned even when context is null.
        BaseBundle bundle = CARRIER_CONFIGS.get(subId);
        if (bundle == null && context != null) {
            CarrierConfigManager manager = context.getSystemService(CarrierConfigManager.class);
            bundle = manager == null ? null : manager.getConfigForSubId(subId);
            if (bundle != null) {
                CARRIER_CONFIGS.put(subId, bundle);
            }
        }
        return bundle;
    }

    public static void clearCarrierConfigCache() {
        CARRIER_CONFIGS.clear();
    }

    /**
     * An emergency number of the default subscription (on a dual-SIM phone the same list holds).
     */
    public static boolean isEmergencyNumber(String number, boolean isDualSim) {
        // A null or empty number returns false without asking the platform. The check always uses
        // the default subscription id.
        return !TextUtils.isEmpty(number)
                && PhoneNumberUtilsEx.isEmergencyNumber(SubscriptionManager.getDefaultSubscriptionId(), number);
    }

    // ---- numbers and names ----

    /**
     * Removes an IP-call prefix (such as 17951) that the dialer put before the number.
     */
    public static String deleteIpHead(String number) {
        if (number == null) {
            return null;
        }
        for (String prefix : IP_CALL_PREFIXES) {
            // A prefix is stripped only when more than two digits follow it. Example: "17951123"
            // (8 characters, prefix 5) gives "123", while "1795112" (7 characters) is returned
            // unchanged.
            if (number.startsWith(prefix) && number.length() > prefix.length() + 2) {
                return number.substring(prefix.length());
            }
        }
        return number;
    }

    /**
     * Same number: equal E.164 forms when both parse in their countries, else the loose compare.
     */
    public static boolean compareNumsHw(String number1, String countryIso1, String number2, String countryIso2) {
        if (TextUtils.isEmpty(number1) || TextUtils.isEmpty(number2)) {
            // With either side empty, the result is a plain equality, so null and "" do not match
            // each other.
            return TextUtils.equals(number1, number2);
        }
        // Country codes are upper-cased with Locale.ROOT before E.164 formatting. A missing code,
        // or a number that does not format, leaves null and forces the loose compare below.
        String e164First = TextUtils.isEmpty(countryIso1) ? null
                : PhoneNumberUtils.formatNumberToE164(number1, countryIso1.toUpperCase(Locale.ROOT));
        String e164Second = TextUtils.isEmpty(countryIso2) ? null
                : PhoneNumberUtils.formatNumberToE164(number2, countryIso2.toUpperCase(Locale.ROOT));
        if (e164First != null && e164Second != null) {
            return e164First.equals(e164Second);
        }
        // Loose compare, used whenever either number failed to format to E.164, which includes
        // every call of the two-argument overload.
        return PhoneNumberUtils.compare(number1, number2);
    }

    /**
     * Same entry when both have the same non-empty name, or their numbers match.
     */
    public static boolean equalByNameOrNumber(String name1, String number1, String name2, String number2) {
        // An empty or null name1 never matches, so two nameless entries fall through to the number
        // check.
        if (!TextUtils.isEmpty(name1) && name1.equals(name2)) {
            return true;
        }
        return !TextUtils.isEmpty(number1) && !TextUtils.isEmpty(number2)
                && PhoneNumberUtils.compare(number1, number2);
    }

    /**
     * The region of an international number (+...), else the region of the device locale.
     */
    public static String getCountryIsoFromDbNumberHw(String number) {
        if (number != null && number.startsWith("+")) {
            try {
                com.android.i18n.phonenumbers.PhoneNumberUtil util =
                        com.android.i18n.phonenumbers.PhoneNumberUtil.getInstance();
                // Parsing with the unknown region "ZZ" works only when the number carries its own
                // country code. "ZZ" comes back when no region fits, and the locale's country is
                // then used.
                String region = util.getRegionCodeForNumber(util.parse(number, "ZZ"));
                if (region != null && !"ZZ".equals(region)) {
                    return region;
                }
            } catch (com.android.i18n.phonenumbers.NumberParseException e) {
                HwLog.w(TAG, false, "getCountryIsoFromDbNumberHw: not a phone number");
            }
        }
        return Locale.getDefault().getCountry();
    }

    public static String upperCase(String text) {
        // Uses the default locale's casing rules, which differ from Locale.ROOT in some languages,
        // such as Turkish dotted and dotless i.
        return text == null ? null : text.toUpperCase(Locale.getDefault());
    }

    /**
     * Keeps a name in its own direction inside text of the other direction.
     */
    public static String getFormatStringForMirror(String text) {
        // Wraps the text in Unicode direction marks, so the result can be longer than the input.
        return text == null ? null : BidiFormatter.getInstance().unicodeWrap(text);
    }

    public static String getOldHonorName() {
        return GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER;
    }

    /**
     * Date and time in 12-hour form with the year, for a call log item.
     */
    public static String convertTimeToBeDetailer(Context context, long date) {
        // FORMAT_12HOUR forces 12-hour time whatever the device's 24-hour setting.
        return DateUtils.formatDateTime(context, date, DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR);
    }

    // ---- call log ----

    public static boolean isMissedType(int type) {
        return type == CallLog.Calls.MISSED_TYPE;
    }

    public static boolean isAnsweredExternallyType(int type) {
        return type == CallLog.Calls.ANSWERED_EXTERNALLY_TYPE;
    }

    public static Long getSIMLoadedTimestamp(Context context) {
        // 0 when the preference was never written.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("sim_loaded_timestamp", 0L);
    }

    public static boolean getShowCallLogMergeStatus(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("call_log_merge", false);
    }

    /**
     * The SIM slot of the last call with this number, -1 when there is none.
     */
    public static int queryCallNumberLastSlot(String number, Context context) {
        if (TextUtils.isEmpty(number) || context == null) {
            return -1;
        }
        // Calls are sorted newest first, so the first row is the last call. Its subscription id is
        // mapped to a slot, which itself may be -1 if that subscription no longer exists.
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[] {"subscription_id"}, CallLog.Calls.NUMBER + "=?", new String[] {number},
                CallLog.Calls.DATE + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return SubscriptionManager.getSlotIndex(cursor.getInt(0));
            }
        } catch (RuntimeException e) {
            HwLog.e(TAG, false, "queryCallNumberLastSlot failed");
        }
        return -1;
    }

    // ---- accounts ----

    public static boolean isSimAccount(String accountType) {
        // Both the first and the second SIM account types count.
        return SIM_ACCOUNT_TYPE.equals(accountType) || SECOND_SIM_ACCOUNT_TYPE.equals(accountType);
    }

    public static boolean isLocalDefaultAccount(String accountType) {
        return PHONE_ACCOUNT_TYPE.equals(accountType);
    }

    public static boolean isOldCloudAccount(String accountType) {
        return GtaPkgNameConstant.GTA_PACKAGE_NAME_HI_CLOUD.equals(accountType);
    }

    /**
     * A cloud account whose contacts sync, with the cloud app installed.
     */
    public static boolean isCloudSyncAccount(String accountType, Context context) {
        // The cloud package must also be installed; the account type alone is not enough.
        return CLOUD_ACCOUNT_TYPE.equals(accountType) && checkApkExist(context, CLOUD_ACCOUNT_TYPE);
    }

    public static String getAccountTypeFromUri(Context context, long contactId) {
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] {ContactsContract.RawContacts.ACCOUNT_TYPE},
                ContactsContract.RawContacts.CONTACT_ID + "=?", new String[] {String.valueOf(contactId)},
                null)) {
            // No sort order is given, so the type comes from whichever raw contact the provider
            // returns first.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            HwLog.e(TAG, false, "getAccountTypeFromUri failed");
            return null;
        }
    }

    /**
     * A group title from the account's resources (titleResId in resPackage) when it has one,
     * else the stored title.
     */
    public static String parseGroupDisplayName(String accountType, String title, Context context,
            String groupSync, int titleResId, String resPackage) {
        // The resource title wins only with a positive id, a package name and a context. A missing
        // package or resource falls back to the stored title.
        if (titleResId > 0 && !TextUtils.isEmpty(resPackage) && context != null) {
            try {
                return context.getPackageManager().getResourcesForApplication(resPackage).getString(titleResId);
            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                HwLog.w(TAG, false, "parseGroupDisplayName: no title resource");
            }
        }
        return title;
    }

    /**
     * Predefined contacts of the operator, global setting "hn_predefined_contacts" as
     * "name,number;name,number": each one whose number no contact has yet is added to the phone.
     */
    public static void loadPredifeContacts(Context context) {
        // Example: "Alice,123;Bob,456" gives two entries. "Alice," splits to a single part,
        // because split drops trailing empty strings, and is skipped like any entry without
        // exactly two parts.
        String list = Settings.Global.getString(context.getContentResolver(), PREDEFINED_CONTACTS);
        if (TextUtils.isEmpty(list)) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        for (String entry : list.split(";")) {
            String[] pair = entry.split(",");
            // The number check runs before any insert, so calling this twice adds no second copy
            // of a contact whose number is already stored.
            if (pair.length != 2 || TextUtils.isEmpty(pair[1]) || hasContactWithNumber(resolver, pair[1])) {
                continue;
            }
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, PHONE_ACCOUNT_TYPE);
            values.put(ContactsContract.RawContacts.ACCOUNT_NAME, "Phone");
            // The raw contact goes to the phone account named "Phone". A null result skips the
            // entry before any data row is written.
            Uri rawContact = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
            if (rawContact == null) {
                continue;
            }
            // The new raw contact's id is the last path segment of the inserted URI.
            long rawContactId = Long.parseLong(rawContact.getLastPathSegment());
            insertData(resolver, rawContactId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, pair[0]);
            insertData(resolver, rawContactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, pair[1]);
        }
    }

    public static void loadPredifeContactsFromCustOtaUpdate(Context context) {
        loadPredifeContacts(context);
    }

    private static boolean hasContactWithNumber(ContentResolver resolver, String number) {
        // Scans every stored phone number with the loose compare and stops at the first match, so
        // each predefined entry costs one full pass over the phone table.
        try (Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (PhoneNumberUtils.compare(number, cursor.getString(0))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void insertData(ContentResolver resolver, long rawContactId, String mimeType, String column,
            String value) {
        // One data row holding a single column value under the given mimetype, linked to the raw
        // contact.
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        values.put(column, value);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    // ---- packages, ringtones and files ----

    public static boolean checkApkExist(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flag 0 asks only for basic info. NameNotFoundException is the only signal that the
            // package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isUriOfExternalSource(Uri uri) {
        // Requires the media store authority and a path under "/external/", so internal-volume
        // media URIs give false.
        return uri != null && MediaStore.AUTHORITY.equals(uri.getAuthority()) && uri.getPath() != null
                && uri.getPath().startsWith("/external/");
    }

    /**
     * The file behind a file or media URI, null when it can't be found.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // File URIs are answered from the path alone. Any other scheme is queried for the media
        // DATA column, and null is returned when there is no row or the query throws.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            HwLog.w(TAG, false, "getPathFromUri failed");
            return null;
        }
    }

    /**
     * The media URI of an audio file path, null when the media store doesn't hold it.
     */
    public static Uri getRingtoneUriFromPath(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        // Paths under "/system" are looked up on the internal volume, all others on the external
        // one. Example: "/system/media/audio/a.ogg" uses the internal volume.
        String volume = new File(path).getAbsolutePath().startsWith("/system")
                ? MediaStore.VOLUME_INTERNAL : MediaStore.VOLUME_EXTERNAL;
        Uri base = MediaStore.Audio.Media.getContentUri(volume);
        try (Cursor cursor = context.getContentResolver().query(base, new String[] {MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[] {path}, null)) {
            // The item URI is the volume's audio URI with the row id appended.
            return cursor != null && cursor.moveToFirst()
                    ? Uri.withAppendedPath(base, String.valueOf(cursor.getLong(0))) : null;
        } catch (RuntimeException e) {
            HwLog.w(TAG, false, "getRingtoneUriFromPath failed");
            return null;
        }
    }

    public static Intent getRingtoneIntent(Context context, Uri existingUri) {
        // The picker offers the default and silent entries and marks existingUri as chosen. A null
        // existingUri marks nothing.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_RINGTONE_URI);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri);
        return intent;
    }

    /**
     * The ringtone a contact of this account rings with by default: the phone's ringtone.
     */
    public static Uri initializeDefaultRingtone(Context context, String accountType) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        // Falls back to the settings default-ringtone URI when no actual default is set, so the
        // result is never null.
        return uri != null ? uri : Settings.System.DEFAULT_RINGTONE_URI;
    }

    // ---- activities, fragments and views ----

    /**
     * Whether this app itself started the activity.
     */
    public static boolean isCallerSelf(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Prefers the calling activity's package and uses getCallingPackage when there is none. A
        // null caller package never equals this app's package, so the result is false.
        ComponentName caller = activity.getCallingActivity();
        String callerPackage = caller != null ? caller.getPackageName() : activity.getCallingPackage();
        return activity.getPackageName().equals(callerPackage);
    }

    public static void setHideOverlayWindows(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setHideOverlayWindows(true);
        }
    }

    public static void showFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        if (fragmentManager == null || fragment == null || fragmentManager.isDestroyed()) {
            return;
        }
        // commitAllowingStateLoss does not throw after the state has been saved. The fragment is
        // added without a container, and the commit runs later on the main thread.
        fragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
    }

    public static void showFragmentNow(FragmentManager fragmentManager, Fragment fragment, String tag) {
        if (fragmentManager == null || fragment == null || fragmentManager.isDestroyed()) {
            return;
        }
        // Same as showFragment but commits synchronously, so the fragment is attached when this
        // returns.
        fragmentManager.beginTransaction().add(fragment, tag).commitNowAllowingStateLoss();
    }

    /**
     * Opens the import/export management of the contacts screen named by className.
     */
    public static void launchManageContactsActivity(Activity activity, boolean fromSettings, String className) {
        if (activity == null || TextUtils.isEmpty(className)) {
            return;
        }
        Intent intent = new Intent("com.hihonor.contacts.action.MANAGE_CONTACTS");
        // The class is resolved inside this app's own package, so className must be one of its
        // activities.
        intent.setClassName(activity, className);
        intent.putExtra("from_settings", fromSettings);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HwLog.e(TAG, false, "launchManageContactsActivity: no activity");
        }
    }

    /**
     * Back from a contact opened by the dialer in two panes: the dial pad comes back.
     */
    public static void showDialPad(Fragment fragment, Activity activity) {
        if (activity == null) {
            return;
        }
        // The dial intent is limited to this app's package. The activity finishes only when the
        // start succeeds; otherwise it stays open.
        Intent intent = new Intent(Intent.ACTION_DIAL).setPackage(activity.getPackageName());
        try {
            activity.startActivity(intent);
            activity.finish();
        } catch (ActivityNotFoundException e) {
            HwLog.e(TAG, false, "showDialPad: no dialer");
        }
    }

    public static void setSplitPopupShow(boolean isShow) {
        sIsSplitPopupShow = isShow;
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager manager = context == null ? null : context.getSystemService(InputMethodManager.class);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * An empty footer as tall as the navigation bar, in portrait, so the last row isn't under it.
     */
    public static void addFootEmptyViewPortrait(ListView listView, Context context) {
        // Does nothing outside portrait. The footer's height is the navigation bar height, which
        // may be 0.
        if (listView == null || context == null || context.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        View footer = new View(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getNavigationBarHeight()));
        // Added as not selectable, so taps on the footer do nothing.
        listView.addFooterView(footer, null, false);
    }

    /**
     * Bottom padding of the list for the navigation bar (none with gesture navigation).
     */
    public static void setPaddingAdapterNavigation(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        // Gesture navigation gets no bottom padding. Clipping to padding is turned off so rows
        // scroll into the padded area instead of being cut at it.
        int bottom = isGestureNavigationStatus(activity) ? 0 : getNavigationBarHeight();
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setClipToPadding(false);
        }
    }

    /**
     * While search covers the contact list, the list is hidden from accessibility services.
     */
    public static void setDefaultContactRecycleViewAccessibility(Activity activity, boolean isSearching) {
        if (activity == null) {
            return;
        }
        // The list view is looked up by its resource name at run time. An id of 0 or a missing
        // view leaves everything unchanged.
        int id = activity.getResources().getIdentifier("contact_list", "id", activity.getPackageName());
        View list = id == 0 ? null : activity.findViewById(id);
        if (list != null) {
            list.setImportantForAccessibility(isSearching
                    ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                    : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
    }

    /**
     * Whether the device has a network that reaches the internet.
     */
    public static boolean checkConnectivityStatus(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Needs an active network with the internet capability. This checks the declared
        // capability, not whether the network has been validated.
        if (cm == null || cm.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * The contact picker for a speed-dial key: phone numbers, without those already assigned; the
     * extras come back with the result.
     */
    public static Intent getContactSelectionIntentForSpeedDial(Context context,
            java.util.ArrayList<String> selectedIds, android.os.Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        intent.setClassName(context, "com.android.contacts.activities.ContactSelectionActivity");
        // The extras are put after the ids, so an extras key "selected_data_ids" would replace the
        // list.
        intent.putStringArrayListExtra("selected_data_ids", selectedIds);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /** The speed-dial settings screen. */
    public static Intent getSpeedDialIntent() {
        return new Intent("com.android.contacts.action.SPEED_DIAL");
    }

    public static boolean getFirstSimEnabled(Context context) {
        return isSimReady(context, 0);
    }

    public static boolean getSecondSimEnabled(Context context) {
        return isSimReady(context, 1);
    }

    private static boolean isSimReady(Context context, int slotId) {
        TelephonyManager tm = getTelephonyManager(context);
        // Only SIM_STATE_READY counts. A missing TelephonyManager gives false.
        return tm != null && tm.getSimState(slotId) == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * One Bundle for the whole process, shared by every caller, and kept until it is set again.
     */
    private static android.os.Bundle sInstanceState;

    /** State kept across the split-screen relayout of the dial pad. */
    public static android.os.Bundle getInstanceState() {
        return sInstanceState;
    }

    public static void setInstanceState(android.os.Bundle state) {
        sInstanceState = state;
    }

    public static String getSHA256Digest(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Each byte is written as two lower-case hex digits, negative bytes included, so the
            // 32-byte digest always gives 64 characters.
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256")
                    .digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** Whether the activity's window is split (multi-window). */
    public static boolean isSplit(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }

    /** The height of the activity's window while split, else 0. */
    public static int getSplitHeight(Activity activity) {
        if (!isSplit(activity)) {
            return 0;
        }
        // The decor view's height is 0 before it has been laid out.
        return activity.getWindow().getDecorView().getHeight();
    }

    public static boolean isInMultiThreeWindowMode() {
        return false;
    }

    public static boolean isNotSupportRippleInLargeTheme(Resources resources) {
        return isLargeThemeApplied(resources);
    }

    /** Languages whose key letters do not fit the dial pad keys. */
    public static boolean isSpecialLanguageForDialpad() {
        String language = Locale.getDefault().getLanguage();
        // Hebrew is checked under both "iw" and "he", because Locale may report either code.
        return "ar".equals(language) || "fa".equals(language) || "iw".equals(language) || "he".equals(language);
    }

    /** Whether a voicemail number is set for the SIM slot (or the default one for an invalid slot). */
    public static boolean isVoicemailAvailable(Context context, int slotId) {
        TelephonyManager tm = getTelephonyManager(context);
        if (tm == null) {
            return false;
        }
        // A real slot switches to the first subscription id of that slot. An invalid slot, or a
        // slot with no subscription, keeps the default TelephonyManager.
        if (slotId != SubscriptionManager.INVALID_SIM_SLOT_INDEX) {
            int[] subIds = SubscriptionManager.getSubId(slotId);
            if (subIds != null && subIds.length > 0) {
                tm = tm.createForSubscriptionId(subIds[0]);
            }
        }
        try {
            // A missing permission is treated as no voicemail number.
            return !TextUtils.isEmpty(tm.getVoiceMailNumber());
        } catch (SecurityException e) {
            return false;
        }
    }

    /** The number of the device the last call with this number went through, or null. */
    public static String queryCallNumberLastDevicesNumber(String number, Context context) {
        return queryLastDevicesNumber(number, context, null);
    }

    /** As queryCallNumberLastDevicesNumber, among encrypted calls only. */
    public static String queryCallNumberLastDevicesNumberFromEncryptCall(String number, Context context) {
        return queryLastDevicesNumber(number, context, "is_encrypt_call = 1");
    }

    private static String queryLastDevicesNumber(String number, Context context, String extraSelection) {
        if (context == null || TextUtils.isEmpty(number)) {
            return null;
        }
        // The extra condition is joined with AND. DEFAULT_SORT_ORDER puts the newest call first,
        // and its phone account id column is what is returned.
        String selection = CallLog.Calls.NUMBER + " = ?" + (extraSelection == null ? "" : " AND " + extraSelection);
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.PHONE_ACCOUNT_ID}, selection, new String[]{number},
                CallLog.Calls.DEFAULT_SORT_ORDER)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A menu item reads its title to accessibility services. */
    public static void setMenuItemContentDescription(Context context, android.view.MenuItem item) {
        if (item != null) {
            item.setContentDescription(item.getTitle());
        }
    }

    /** Accessibility services announce the views as buttons. */
    public static void setViewButtonTypeForAccessibility(Context context, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                // Replaces any delegate the view already had, then reports the view as a Button
                // class to accessibility services.
                view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host,
                            android.view.accessibility.AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setClassName(android.widget.Button.class.getName());
                    }
                });
            }
        }
    }

    /** The digits of a number as compared when matching: no separators, no leading "+". */
    public static String trimNumberForMatching(String number) {
        if (number == null) {
            return null;
        }
        String digits = PhoneNumberUtils.stripSeparators(number);
        // Example: "+1 (650) 555-0100" gives "16505550100". Only one leading plus sign is removed.
        return digits.startsWith("+") ? digits.substring(1) : digits;
    }

    public static boolean compareNumsHw(String number1, String number2) {
        // Passes no country codes, so this always uses the loose compare unless one number is
        // empty.
        return compareNumsHw(number1, null, number2, null);
    }

    public static boolean isNeedSplitLayout(Context context) {
        return isNeedSplitLayout();
    }

    /** Announces the view as a button with the given description. */
    public static void setViewButtonTypeForAccessibility(Context context, View view, String description) {
        if (view != null) {
            view.setContentDescription(description);
            // The description is set first, then the view gets the same button delegate as the
            // varargs form.
            setViewButtonTypeForAccessibility(context, new View[]{view});
        }
    }

    /**
     * As addFootEmptyViewPortrait, returning the footer added (null when none); with
     * isPortraitOnly false it is added in landscape too.
     */
    public static View addFootEmptyViewPortrait(ListView listView, Context context, boolean isPortraitOnly) {
        // With isPortraitOnly true this behaves like the two-argument form, returning null where
        // that one adds nothing.
        if (listView == null || context == null || (isPortraitOnly && context.getResources()
                .getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)) {
            return null;
        }
        View footer = new View(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getNavigationBarHeight()));
        listView.addFooterView(footer, null, false);
        return footer;
    }

    /**
     * Forgets the SIM card name of the slot so that it is read again.
     */
    public static void purgeSimCardName(int slotId) {
        // Passes the slot straight through without checking its range.
        com.hihonor.simstate.SimStateUtils.purgeSimCardName(slotId);
    }
}
