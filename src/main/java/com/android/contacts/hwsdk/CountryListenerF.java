/*
 * Adapts CountryListenerEx callbacks to an overridable method. The inner listener drops null
 * countries and forwards all others to onCountryDetected, which does nothing unless a subclass
 * overrides it.
 */
package com.android.contacts.hwsdk;

import com.hihonor.android.location.CountryListenerEx;

public class CountryListenerF {
    private CountryListenerEx mCountryListener;

    public CountryListenerF() {
        mCountryListener = new CountryListenerEx() {
            @Override
            public void onCountryDetected(String country) {
                if (country != null) {
                    CountryListenerF.this.onCountryDetected(country);
                }
            }
        };
    }

    public void onCountryDetected(String country) {
    }
}
