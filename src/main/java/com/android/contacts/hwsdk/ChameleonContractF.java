/*
 * Re-exports the three content URIs of ChameleonContract as constants, read once when this class
 * is initialized.
 */
package com.android.contacts.hwsdk;

import android.net.Uri;

import com.hihonor.android.sprint.chameleon.provider.ChameleonContract;

public class ChameleonContractF {
    public static final Uri CONTENT_URI = ChameleonContract.CONTENT_URI;
    public static final Uri CONTENT_URI_CONTACTS = ChameleonContract.CONTENT_URI_CONTACTS;
    public static final Uri CONTENT_URI_VERSION = ChameleonContract.CONTENT_URI_VERSION;
}
