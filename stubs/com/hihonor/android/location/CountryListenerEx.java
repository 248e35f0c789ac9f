// Stand-in for the phone maker's framework class com.hihonor.android.location.CountryListenerEx (not served anywhere).
package com.hihonor.android.location;

public abstract class CountryListenerEx {
    public abstract void onCountryDetected(String country);
}
