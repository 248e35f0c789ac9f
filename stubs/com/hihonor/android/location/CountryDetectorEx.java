// Stand-in for the phone maker's framework class com.hihonor.android.location.CountryDetectorEx (not served anywhere).
package com.hihonor.android.location;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import java.util.Locale;

public class CountryDetectorEx {
    private final Context mContext;

    public CountryDetectorEx(Context context) {
        mContext = context;
    }

    /** The network's country, else the SIM's, else the locale's, upper case. */
    public String getCountryIso() {
        TelephonyManager tm = mContext.getSystemService(TelephonyManager.class);
        String iso = tm == null ? null : tm.getNetworkCountryIso();
        if (TextUtils.isEmpty(iso) && tm != null) {
            iso = tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        return iso.toUpperCase(Locale.ROOT);
    }
}
