package com.android.contacts;

import android.content.Intent;
import android.net.Uri;

import com.android.contacts.model.account.AccountType;

/**
 * Inviting a contact to an account's network.
 */
public class MoreContactUtils {
    private MoreContactUtils() {
    }

    /** The intent that invites the contact to the account type's network. */
    public static Intent getInvitableIntent(AccountType accountType, Uri lookupUri) {
        return new Intent(Intent.ACTION_VIEW, lookupUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("account_type", accountType.accountType);
    }
}
