/*
 * Supplies account-related constants and display strings for the default-account settings, and
 * opens the dialog for choosing a default account. The constants build account types and MIME
 * types by joining fixed fragments around the vendor name from GtaPkgNameConstant. Each string
 * getter returns an empty string for a null context instead of throwing. The default-account
 * display string picks between a phone label and one of two cloud labels.
 */
package com.android.contacts.hap;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.contacts.editor.SelectAccountDialogFragment;
import com.android.contacts.sync.HnCloudContactsSync;
import com.android.contacts.util.Constants;
import com.android.contacts.util.HwLog;
import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.contacts.R;

public class CommonUtilMethod {
    public static final String MESSAGE_PLUS_ACCOUNT_TYPE = "com."
            + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".himessage";

    public static final String HONOR_SNS_ACCOUNT_PREFIX = "com."
            + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".android";
    public static final String HONOR_RCSE_ACCOUNT_PREFIX = "com."
            + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".rcse";
    public static final String HWSNS_PROFILE_MIMETYPE = "vnd.android.cursor.item/vnd.com."
            + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".sns.card";
    public static final String HWSNS_CHAT_MIMETYPE = "vnd.android.cursor.item/vnd.com."
            + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".sns.chat";
    public final static String HWSNS_ACCOUNT_TYPE = GtaPkgNameConstant.GTA_PACKAGE_NAME_HWID;
    /**
     * Unlike the other MIME types, this one puts the vendor name between "vnd.android." and
     * ".cursor.item".
     */
    public static final String STATUS_UPDATE_MIMETYPE =
            "vnd.android." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".cursor.item/status_update";

    /**
     * get default account name.
     * @param context context
     * @param accountChangeFlag true for the cloud account name, false for the phone account name
     * @return the account name, or an empty string if context is null
     */
    public static String getDefaultAccountDisplayString(Context context, boolean accountChangeFlag) {
        if (context == null) {
            HwLog.e("CommonUtilMethod", false,
                    "context is null");
            return "";
        }
        // A true flag picks a cloud label, and HnCloudContactsSync.HN_CLOUD_OK then chooses the
        // branded name over the generic one. A false flag gives the phone label. For example,
        // (ctx, true) with HN_CLOUD_OK false yields cloud_account_name_default.
        return accountChangeFlag ? (HnCloudContactsSync.HN_CLOUD_OK ?
                context.getString(R.string.hn_cloud_account_name_default) : context
                .getString(R.string.cloud_account_name_default)) : context
                .getString(getPhoneTitleRes());
    }

    public static int getPhoneTitleRes() {
        // Constants.IS_TABLET decides once which phone-account label applies, so a tablet shows
        // the tablet wording everywhere this is used.
        return Constants.IS_TABLET ? R.string.str_phoneaccount_name_tablet
                : R.string.str_phoneaccount_name_default;
    }


    /**
     * handle default account.
     * @param fragmentMgr fragment manager to show the dialog with
     * @param target target fragment of the dialog
     */
    public static void handleDefaultAccount(FragmentManager fragmentMgr, Fragment target) {
        // Both arguments are needed to build and show the dialog, so it returns without logging if
        // either is null.
        if (fragmentMgr == null || target == null) {
            return;
        }
        HwLog.i("CommonUtilMethod", false, "KEY_HANDLE_DEFAULT_ACCOUNT");
        final SelectAccountDialogFragment.Builder builder =
                new SelectAccountDialogFragment.Builder();
        // Builds a radio-button list titled with the default-accounts string, binds target as the
        // dialog's target fragment, and shows it through fragmentMgr.
        builder.titleRes(R.string.contacts_default_accounts).showRadioButton(true)
                .targetFragment(target).show(fragmentMgr);
    }



    // Intentionally empty.
    public static void moveContactToDefaultAccount(Context context) {
    }

    public static String getPhoneAccountDefaultSummary(Context context) {
        if (context == null) {
            return "";
        }
        // The summary is always the SIM contact label, whatever the account state.
        return context.getString(R.string.contact_sim);

    }

    /**
     * get default account title.
     * @param context context
     * @return the title, or an empty string if context is null
     */
    public static String getDefaultAccountTitle(Context context) {
        if (context == null) {
            return "";
        }
        return context.getString(R.string.contacts_default_accounts);
    }

    /**
     * Unlike getDefaultAccountDisplayString, this ignores HN_CLOUD_OK and always gives the generic
     * cloud name.
     */
    public static String getOldCloudAccountDisplayString(Context context) {
        if (context == null) {
            HwLog.e("CommonUtilMethod", false,
                    "context is null");
            return "";
        }
        return context.getString(R.string.cloud_account_name_default);
    }

}
