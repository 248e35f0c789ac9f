package com.android.contacts.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open this app's screens from outside it.
 */
public class ImplicitIntentsUtil {
    private ImplicitIntentsUtil() {
    }

    /**
     * Opens the contact of a card widget, in a task of its own.
     */
    public static Intent getIntentForCardWidgetLauncher(Context context, Uri lookupUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, lookupUri);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}
