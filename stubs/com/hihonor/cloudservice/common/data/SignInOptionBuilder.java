// Stand-in for the maker's account SDK class SignInOptionBuilder (a sign-in service, not served anywhere).
package com.hihonor.cloudservice.common.data;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

public class SignInOptionBuilder {
    private final Bundle mParams = new Bundle();

    public SignInOptionBuilder setAppId(String appId) {
        mParams.putString("appId", appId);
        return this;
    }

    public SignInOptionBuilder setSubAppId(String subAppId) {
        mParams.putString("subAppId", subAppId);
        return this;
    }

    public SignInOptionBuilder setScopes(List<String> scopes) {
        mParams.putStringArrayList("scopes", new ArrayList<>(scopes));
        return this;
    }

    public SignInOptionBuilder setLoginChannel(int channel) {
        mParams.putInt("loginChannel", channel);
        return this;
    }

    public Bundle createParams() {
        return new Bundle(mParams);
    }
}
