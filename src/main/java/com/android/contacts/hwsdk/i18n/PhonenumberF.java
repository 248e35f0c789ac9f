/*
 * Empty static holder with a private constructor and an empty nested PhoneNumberF type.
 */
package com.android.contacts.hwsdk.i18n;

/**
 * PhonenumberF
 */

public class PhonenumberF {

    private PhonenumberF() {}

    public static class PhoneNumberF {
    }
}
