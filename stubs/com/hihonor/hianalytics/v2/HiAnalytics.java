// Stand-in for the maker's analytics SDK class com.hihonor.hianalytics.v2.HiAnalytics (not served anywhere): events go to the log only.
package com.hihonor.hianalytics.v2;

import android.util.Log;
import java.util.LinkedHashMap;

public class HiAnalytics {
    public static void onEvent(int type, String eventId, LinkedHashMap<String, String> data) {
        Log.d("HiAnalytics", "event " + type + "/" + eventId + " " + data);
    }
}
