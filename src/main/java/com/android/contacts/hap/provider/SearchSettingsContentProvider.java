/*
 * A content provider whose only working entry point is call. For the method
 * "checkResIsSupportToSearch" with a non-empty arg, it reports in a Bundle whether the named
 * setting title may appear in search results. The decision compares the arg, ignoring case,
 * against localized string resources and checks feature state such as super-saver mode, camcard
 * availability and data auto-update. The query, insert, update and delete methods do nothing and
 * return null or zero.
 */
package com.android.contacts.hap.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.WalletMallManager;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;

public class SearchSettingsContentProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Logs the method and arg. Any other method name, or a null or empty arg, yields null;
     * otherwise the Bundle holds the check result under IS_SUPPORT.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        HwLog.i("SearchSettingsContentProvider", "call, method = " + method + ", arg = " + arg);
        Bundle returnBundle = null;
        if (!"checkResIsSupportToSearch".equals(method) || TextUtils.isEmpty(arg)) {
            return null;
        }
        boolean result = checkResIsSupportToSearch(arg, extras);
        returnBundle = new Bundle();
        returnBundle.putBoolean("IS_SUPPORT", result);
        return returnBundle;
    }

    /**
     * Returns false when there is no context, or when extras do not name the extra contacts
     * preference screen. Otherwise res is compared with string resources in order, and the first
     * match decides. For example, the import/export title gives false in super-saver mode and true
     * otherwise.
     */
    private boolean checkResIsSupportToSearch(String res, Bundle extras) {
        boolean supported = false;
        Context context = getContext();
        if (context == null) {
            return false;
        }
        String className = null;
        if (extras != null) {
            className = SafetyBundleHelper.getSafeString(extras, "className");
        }
        // Only settings of the extra contacts preference screen are searchable here
        if (!"com.android.contacts.preference.ExtraContactsPreferenceActivity".equals(className)) {
            return false;
        }
        if (res.equalsIgnoreCase(context.getString(R.string.other_accounts))) {
            return !MagicFeatureManager.isSuperSaverMode();
        }
        if (res.equalsIgnoreCase(context.getString(R.string.menu_importexport))) {
            return !MagicFeatureManager.isSuperSaverMode();
        }
        // The card title is hidden when auto-update settings are merged; otherwise it follows
        // whether camcard is enabled.
        if (res.equalsIgnoreCase(context.getString(R.string.camcard_card))) {
            if (MagicFeatureManager.isSupportAutoUpdateSettingsMerge(context)) {
                return false;
            }
            return MagicFeatureManager.isCamcardEnabled();
        } else if (res.equalsIgnoreCase(context.getString(R.string.camcard_precise_title))) {
            return false;
        } else {
            if (res.equalsIgnoreCase(context.getString(R.string.update_cc_title))) {
                return false;
            }
            if (res.equalsIgnoreCase(context.getString(R.string.lang_recognize))) {
                return false;
            }
            if (res.equalsIgnoreCase(context.getString(R.string.camcard_about))) {
                return false;
            }
            // Title and summary both need super-saver mode off and data auto-update on; otherwise
            // supported stays false.
            if (res.equalsIgnoreCase(context.getString(R.string.update_all_title))) {
                if (!MagicFeatureManager.isSuperSaverMode() && MagicFeatureManager.isDataAutoUpdateEnable(context)) {
                    supported = true;
                }
                return supported;
            } else if (res.equalsIgnoreCase(context.getString(R.string.update_all_summary))) {
                if (!MagicFeatureManager.isSuperSaverMode() && MagicFeatureManager.isDataAutoUpdateEnable(context)) {
                    supported = true;
                }
                return supported;
            } else if (res.equalsIgnoreCase(context.getString(R.string.business_hall_management))) {
                return WalletMallManager.getInstance(context).shouldShowWalletMallSetting();
            } else {
                return true;
            }
        }
    }
}
