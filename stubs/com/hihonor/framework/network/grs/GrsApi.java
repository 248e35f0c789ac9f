// Stand-in for the maker's GRS SDK class GrsApi (global routing of server addresses by country; not served anywhere).
package com.hihonor.framework.network.grs;

import android.content.Context;

public class GrsApi {
    private static GrsBaseInfo sBaseInfo;

    /** Keeps the device's base info for later look-ups; 0 is success. */
    public static synchronized int grsSdkInit(Context context, GrsBaseInfo baseInfo) {
        sBaseInfo = baseInfo;
        return 0;
    }

    static synchronized GrsBaseInfo getBaseInfo() {
        return sBaseInfo;
    }
}
