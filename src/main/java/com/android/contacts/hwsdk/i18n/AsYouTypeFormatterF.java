package com.android.contacts.hwsdk.i18n;

/**
 * AsYouTypeFormatterF
 */

public class AsYouTypeFormatterF {
}
