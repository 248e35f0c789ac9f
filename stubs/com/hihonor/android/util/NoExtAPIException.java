// Stand-in for the phone maker's framework class com.hihonor.android.util.NoExtAPIException (not served anywhere).
package com.hihonor.android.util;

public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException() {
    }

    public NoExtAPIException(String msg) {
        super(msg);
    }

    public NoExtAPIException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public NoExtAPIException(Throwable cause) {
        super(cause);
    }
}
