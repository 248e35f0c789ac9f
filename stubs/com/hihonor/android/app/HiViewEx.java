// Stand-in for the phone maker's framework class com.hihonor.android.app.HiViewEx (not served anywhere).
package com.hihonor.android.app;

import android.content.Context;
import android.util.Log;

/** The device's HiView statistics service; a plain phone has none, so reports only go to the log. */
public class HiViewEx {
    public static HiEventEx byPair(int id, String key, int value) {
        return new HiEventEx(id).putInt(key, value);
    }

    public static HiEventEx byContent(int id, Context context, String content) {
        return new HiEventEx(id).putAppInfo(context).putString("CONTENT", content);
    }

    public static void report(HiEventEx event) {
        if (event != null) {
            Log.d("HiViewEx", "event " + event.getId() + " " + event.getParams());
        }
    }
}
