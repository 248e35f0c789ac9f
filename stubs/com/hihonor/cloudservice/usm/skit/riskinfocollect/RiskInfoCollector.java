// Stand-in for the maker's account SDK class RiskInfoCollector (a sign-in service, not served anywhere).
package com.hihonor.cloudservice.usm.skit.riskinfocollect;

import android.content.Context;
import com.hihonor.android.os.Build;
import org.json.JSONException;
import org.json.JSONObject;

/** The account service's risk-control data: here the app's package and the device's id. */
public class RiskInfoCollector {
    public static String getDeviceOrAppInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("packageName", context == null ? "" : context.getPackageName());
            info.put("deviceId", Build.getUDID());
        } catch (JSONException e) {
            return "{}";
        }
        return info.toString();
    }
}
