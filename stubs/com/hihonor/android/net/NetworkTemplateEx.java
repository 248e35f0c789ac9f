// Stand-in for the phone maker's framework class com.hihonor.android.net.NetworkTemplateEx (not served anywhere).
package com.hihonor.android.net;

/** A rule selecting network traffic statistics: all Wi-Fi, or all mobile traffic of one subscriber. */
public class NetworkTemplateEx {
    public static final int MATCH_MOBILE = 1;
    public static final int MATCH_WIFI = 4;

    private final int mMatchRule;
    private final String mSubscriberId;

    private NetworkTemplateEx(int matchRule, String subscriberId) {
        mMatchRule = matchRule;
        mSubscriberId = subscriberId;
    }

    public static NetworkTemplateEx buildTemplateWifiWildcard() {
        return new NetworkTemplateEx(MATCH_WIFI, null);
    }

    public static NetworkTemplateEx buildTemplateMobileAll(String subscriberId) {
        return new NetworkTemplateEx(MATCH_MOBILE, subscriberId);
    }

    public int getMatchRule() {
        return mMatchRule;
    }

    public String getSubscriberId() {
        return mSubscriberId;
    }
}
