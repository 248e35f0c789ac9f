// Stand-in for the maker's GRS SDK class GrsApp (global routing of server addresses by country; not served anywhere).
package com.hihonor.framework.network.grs;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import java.util.Locale;

public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    /** The country the device was sold for: the SIM's country, else the locale's, upper case. */
    public String getIssueCountryCode(Context context) {
        TelephonyManager tm = context == null ? null : context.getSystemService(TelephonyManager.class);
        String iso = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        return iso.toUpperCase(Locale.ROOT);
    }
}
