// Stand-in for the maker's analytics SDK class com.hihonor.hianalytics.process.HiAnalyticsInstance (not served anywhere): events go to the log only.
package com.hihonor.hianalytics.process;

import android.content.Context;
import android.util.Log;
import java.util.LinkedHashMap;

public class HiAnalyticsInstance {
    private final String mTag;
    private String mAppId;

    private HiAnalyticsInstance(String tag) {
        mTag = tag;
    }

    public void setAppid(String appId) {
        mAppId = appId;
    }

    public void onEvent(int type, String eventId, LinkedHashMap<String, String> data) {
        Log.d("HiAnalytics", mTag + " event " + type + "/" + eventId + " " + data);
    }

    public void onStreamEvent(int type, String eventId, LinkedHashMap<String, String> data) {
        Log.d("HiAnalytics", mTag + " stream event " + type + "/" + eventId + " " + data);
    }

    public static class Builder {
        private final Context mContext;
        private HiAnalyticsConfig mConfig;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setOperConf(HiAnalyticsConfig config) {
            mConfig = config;
            return this;
        }

        public HiAnalyticsInstance create(String tag) {
            HiAnalyticsInstance instance = new HiAnalyticsInstance(tag);
            HiAnalyticsManager.register(tag, instance);
            return instance;
        }
    }
}
