package com.android.contacts.hwsdk;

import com.hihonor.android.util.NoExtAPIException;

public class NoExtAPIExceptionF extends NoExtAPIException {
    public NoExtAPIExceptionF() {
    }

    public NoExtAPIExceptionF(String str) {
        super(str);
    }

    public NoExtAPIExceptionF(String str, Throwable th) {
        super(str, th);
    }

    /**
     * The message is the cause's toString, or null when no cause is given.
     */
    public NoExtAPIExceptionF(Throwable th) {
        super(th == null ? null : th.toString(), th);
    }
}
