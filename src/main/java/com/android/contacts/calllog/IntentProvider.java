package com.android.contacts.calllog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccount;

import com.android.contacts.RoamingData;

/**
 * Builds the intent a call log entry starts when tapped.
 */
public abstract class IntentProvider {
    public abstract Intent getIntent(Context context);

    /**
     * Adds the data that roaming number learning needs after the call to a dial intent.
     */
    public static void addRoamingDataIntent(Intent intent, RoamingData roamingData) {
        if (intent == null || roamingData == null) {
            return;
        }
        intent.putExtra("roaming_name", roamingData.getName());
        intent.putExtra("roaming_normalized_number", roamingData.getNormalizedNumber());
        intent.putExtra("roaming_country_iso", roamingData.getCountryIso());
        intent.putExtra("roaming_lookup_uri", roamingData.getLookupUri());
        intent.putExtra("roaming_duration", roamingData.getDuration());
    }

    /**
     * An intent that calls the number back.
     */
    public static IntentProvider getReturnCallIntentProvider(final String number) {
        return new IntentProvider() {
            @Override
            public Intent getIntent(Context context) {
                return new Intent(Intent.ACTION_CALL, Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null));
            }
        };
    }
}
