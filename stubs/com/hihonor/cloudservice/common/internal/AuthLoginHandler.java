// Stand-in for the maker's account SDK class AuthLoginHandler (a sign-in service, not served anywhere).
package com.hihonor.cloudservice.common.internal;

import android.os.Bundle;
import com.hihonor.honorid.core.helper.handler.ErrorStatus;

public interface AuthLoginHandler {
    void onAuthSuccess(CloudAccount account);

    void onError(ErrorStatus status);

    void onLogin(CloudAccount[] accounts, int loginChannel);

    void onRealName(Bundle bundle);
}
