package com.android.contacts.model.account;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.android.contacts.model.dataitem.DataKind;
import com.hihonor.contacts.R;

/**
 * A type of account that contacts are stored in, with the label it is shown under: the phone's
 * own account, or an account type that an installed app authenticates.
 */
public class AccountType {
    public static final String PHONE_ACCOUNT_TYPE = "com.android.hihonor.phone";

    /** An account type whose definition can't be read. */
    public static class DefinitionException extends Exception {
        public DefinitionException(String message) {
            super(message);
        }
    }

    /** Orders account types by the label they are shown under. */
    public static class DisplayLabelComparator implements java.util.Comparator<AccountType> {
        private final Context mContext;

        public DisplayLabelComparator(Context context) {
            mContext = context;
        }

        @Override
        public int compare(AccountType first, AccountType second) {
            return first.getDisplayLabel(mContext).toString().compareToIgnoreCase(
                    second.getDisplayLabel(mContext).toString());
        }
    }

    public final String accountType;
    public final String dataSet;
    private boolean mSyncsContacts;

    public AccountType(String accountType, String dataSet) {
        this.accountType = accountType;
        this.dataSet = dataSet;
    }

    public CharSequence getDisplayLabel(Context context) {
        if (accountType == null || PHONE_ACCOUNT_TYPE.equals(accountType)) {
            return context.getString(R.string.account_phone_default);
        }
        for (AuthenticatorDescription description : AccountManager.get(context).getAuthenticatorTypes()) {
            if (accountType.equals(description.type)) {
                try {
                    return context.getPackageManager().getResourcesForApplication(description.packageName)
                            .getText(description.labelId);
                } catch (PackageManager.NameNotFoundException | android.content.res.Resources.NotFoundException e) {
                    break;
                }
            }
        }
        return accountType;
    }

    /** The label of a group's source: the account's own label. */
    public CharSequence getViewGroupLabel(Context context) {
        return getDisplayLabel(context);
    }

    /** The phone's own account, or an account of the device that syncs contacts. */
    public boolean areContactsWritable() {
        return accountType == null || PHONE_ACCOUNT_TYPE.equals(accountType) || mSyncsContacts;
    }

    public void setSyncsContacts(boolean syncsContacts) {
        mSyncsContacts = syncsContacts;
    }

    public DataKind getKindForMimetype(String mimeType) {
        return new DataKind(mimeType);
    }

    /**
     * The label of the action that invites a contact to this account's network. Only accounts
     * whose sync adapter declares an invite action have one; the app reads no such declaration.
     */
    public CharSequence getInviteContactActionLabel(Context context) {
        return null;
    }

    /** The icon of the app that authenticates the account type; the app's own for the phone. */
    public Drawable getDisplayIcon(Context context) {
        PackageManager pm = context.getPackageManager();
        if (accountType != null && !PHONE_ACCOUNT_TYPE.equals(accountType)) {
            for (AuthenticatorDescription description : AccountManager.get(context).getAuthenticatorTypes()) {
                if (accountType.equals(description.type) && description.iconId != 0) {
                    Drawable icon = pm.getDrawable(description.packageName, description.iconId, null);
                    if (icon != null) {
                        return icon;
                    }
                }
            }
        }
        return context.getApplicationInfo().loadIcon(pm);
    }
}
