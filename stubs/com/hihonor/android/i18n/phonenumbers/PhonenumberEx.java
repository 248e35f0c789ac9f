// Stand-in for the phone maker's framework class com.hihonor.android.i18n.phonenumbers.PhonenumberEx (not served anywhere).
package com.hihonor.android.i18n.phonenumbers;

import com.android.i18n.phonenumbers.Phonenumber;

public class PhonenumberEx {
    public static class PhoneNumberEx {
        private final Phonenumber.PhoneNumber mNumber;

        public PhoneNumberEx(Phonenumber.PhoneNumber number) {
            mNumber = number;
        }

        public Phonenumber.PhoneNumber getPhoneNumber() {
            return mNumber;
        }

        public int getCountryCode() {
            return mNumber.getCountryCode();
        }

        public long getNationalNumber() {
            return mNumber.getNationalNumber();
        }

        @Override
        public String toString() {
            return mNumber.toString();
        }
    }
}
