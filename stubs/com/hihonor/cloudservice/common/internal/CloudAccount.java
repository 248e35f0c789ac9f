// Stand-in for the maker's account SDK class CloudAccount (a sign-in service, not served anywhere).
package com.hihonor.cloudservice.common.internal;

public class CloudAccount {
    public final String TAG = "CloudAccount";

    private final String mUserId;
    private final String mAccountName;
    private final String mDeviceId;
    private final String mCountryCode;
    private final String mAccessToken;
    private final String mServerAuthCode;

    public CloudAccount(String userId, String accountName, String deviceId, String countryCode, String accessToken,
            String serverAuthCode) {
        mUserId = userId;
        mAccountName = accountName;
        mDeviceId = deviceId;
        mCountryCode = countryCode;
        mAccessToken = accessToken;
        mServerAuthCode = serverAuthCode;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getServerAuthCode() {
        return mServerAuthCode;
    }
}
