package com.android.contacts.calllog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccount;

import com.android.contacts.RoamingData;
import com.android.contacts.hwsdk.HwCustUtilsF;

/**
 * Builds the intent a call log entry starts when tapped.
 */
public abstract class IntentProvider {
    /** The carrier's extras for the intents; null without a customisation. */
    protected static final HwCustIntentProviderUtil CUST_INTENT_PROVIDER =
            (HwCustIntentProviderUtil) HwCustUtilsF.createObj(HwCustIntentProviderUtil.class);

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
