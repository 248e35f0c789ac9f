package com.hihonor.contacts.standardlib.hwsdk.i18n;

import com.hihonor.android.i18n.phonenumbers.PhonenumberEx;

/**
 * Carries a PhonenumberEx number between packages; getPhoneNumber returns the same object that was
 * passed in.
 */
public class PhonenumberF$PhoneNumberF {
    private PhonenumberEx.PhoneNumberEx pNumber;

    protected PhonenumberF$PhoneNumberF(PhonenumberEx.PhoneNumberEx pNumber) {
        this.pNumber = pNumber;
   }
    public PhonenumberEx.PhoneNumberEx getPhoneNumber() {
        return pNumber;
    }
}
