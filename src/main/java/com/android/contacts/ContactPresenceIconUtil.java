package com.android.contacts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract.StatusUpdates;

/**
 * The icon of a contact's presence (available, away, busy).
 */
public class ContactPresenceIconUtil {
    private ContactPresenceIconUtil() {
    }

    /** The icon of the status; null when the contact is offline or the status unknown. */
    public static Drawable getPresenceIcon(Context context, int status) {
        if (status <= StatusUpdates.OFFLINE) {
            return null;
        }
        return context.getDrawable(StatusUpdates.getPresenceIconResourceId(status));
    }
}
