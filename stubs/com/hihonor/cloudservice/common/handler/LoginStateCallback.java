// Stand-in for the maker's account SDK class LoginStateCallback (a sign-in service, not served anywhere).
package com.hihonor.cloudservice.common.handler;

public interface LoginStateCallback {
    void result(boolean isLogin, int loginLevel);

    void timeout();
}
