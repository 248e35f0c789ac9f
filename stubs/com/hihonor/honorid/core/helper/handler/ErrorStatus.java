// Stand-in for the maker's account SDK class ErrorStatus (a sign-in service, not served anywhere).
package com.hihonor.honorid.core.helper.handler;

public class ErrorStatus {
    private final int mErrorCode;
    private final String mErrorReason;

    public ErrorStatus(int errorCode, String errorReason) {
        mErrorCode = errorCode;
        mErrorReason = errorReason;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorReason() {
        return mErrorReason;
    }
}
