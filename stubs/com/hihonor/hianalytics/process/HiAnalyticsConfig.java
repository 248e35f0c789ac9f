// Stand-in for the maker's analytics SDK class com.hihonor.hianalytics.process.HiAnalyticsConfig (not served anywhere): events go to the log only.
package com.hihonor.hianalytics.process;

public class HiAnalyticsConfig {
    private final String mCollectUrl;

    private HiAnalyticsConfig(String collectUrl) {
        mCollectUrl = collectUrl;
    }

    public String getCollectUrl() {
        return mCollectUrl;
    }

    public static class Builder {
        private String mCollectUrl;

        public Builder setCollectURL(String url) {
            mCollectUrl = url;
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig(mCollectUrl);
        }
    }
}
