/*
 * Subclasses NoExtAPIException and offers the four usual exception constructors.
 */
package com.android.contacts.hwsdk;

import com.hihonor.android.util.NoExtAPIException;

public class NoExtAPIExceptionF extends NoExtAPIException {
    public NoExtAPIExceptionF() {
    }

    public NoExtAPIExceptionF(String message) {
        super(message);
    }

    public NoExtAPIExceptionF(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * With a null cause the message is null; otherwise the message is cause.toString().
     */
    public NoExtAPIExceptionF(Throwable cause) {
        super(cause == null ? null : cause.toString(), cause);
    }
}
