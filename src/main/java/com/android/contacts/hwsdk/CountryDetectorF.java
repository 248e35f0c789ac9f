/*
 * Builds a CountryDetectorEx from the supplied context during construction and keeps it in a
 * private field.
 */
package com.android.contacts.hwsdk;

import android.content.Context;

import com.hihonor.android.location.CountryDetectorEx;

public class CountryDetectorF {
    private CountryDetectorEx mCountryDetector = null;

    public CountryDetectorF(Context context) {
        mCountryDetector = new CountryDetectorEx(context);
    }

}
