/*
 * Wraps a PhonenumberEx.PhoneNumberEx in the nested PhoneNumberF holder, which keeps the number it
 * is built with and returns it on request.
 */
package com.hihonor.contacts.standardlib.hwsdk.i18n;

import com.hihonor.android.i18n.phonenumbers.PhonenumberEx;

public class PhonenumberF {

    public static class PhoneNumberF {
        private PhonenumberEx.PhoneNumberEx pNumber;

        /**
         * Protected, so only this package or subclasses can create a holder.
         */
        protected PhoneNumberF(PhonenumberEx.PhoneNumberEx pNumber) {
            this.pNumber = pNumber;
       }
        public PhonenumberEx.PhoneNumberEx getPhoneNumber() {
            return pNumber;
        }
    }
}
