// Stand-in for the maker's account SDK class CloudAccountManager (a sign-in service, not served anywhere).
package com.hihonor.cloudservice.honorid.api;

import android.content.Context;
import android.os.Bundle;
import com.hihonor.android.os.Build;
import com.hihonor.cloudservice.common.handler.LoginStateCallback;
import com.hihonor.cloudservice.common.internal.AuthLoginHandler;
import com.hihonor.cloudservice.common.internal.CloudAccount;
import com.hihonor.honorid.core.helper.handler.ErrorStatus;
import java.util.Locale;
import java.util.UUID;

/**
 * No account is signed in at first. The interactive request (getAccountsByType) signs in a local
 * account on this device; the silent sign-in then hands it out, and fails while none is signed in.
 */
public class CloudAccountManager {
    public static final int ERROR_NOT_LOGIN = 31;

    private static CloudAccount sAccount;

    public static synchronized void isLogin(Context context, LoginStateCallback callback) {
        callback.result(sAccount != null, sAccount != null ? 1 : 0);
    }

    public static void getAccountsByType(Context context, String packageName, Bundle params, AuthLoginHandler handler) {
        CloudAccount account;
        synchronized (CloudAccountManager.class) {
            if (sAccount == null) {
                String id = UUID.randomUUID().toString().replace("-", "");
                sAccount = new CloudAccount(id, "local", Build.getUDID(), Locale.getDefault().getCountry(), id,
                        UUID.randomUUID().toString());
            }
            account = sAccount;
        }
        if (handler != null) {
            handler.onLogin(new CloudAccount[] {account}, params == null ? 0 : params.getInt("loginChannel"));
        }
    }

    public static void silentSignIn(Context context, Bundle options, AuthLoginHandler handler) {
        CloudAccount account;
        synchronized (CloudAccountManager.class) {
            account = sAccount;
        }
        if (account == null) {
            handler.onError(new ErrorStatus(ERROR_NOT_LOGIN, "no account signed in"));
        } else {
            handler.onLogin(new CloudAccount[] {account}, options == null ? 0 : options.getInt("loginChannel"));
        }
    }

    public static synchronized void signOut() {
        sAccount = null;
    }
}
