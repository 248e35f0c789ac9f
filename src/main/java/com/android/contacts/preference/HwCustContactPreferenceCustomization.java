/*
 * Empty hook for customizing display options preferences; it changes nothing.
 */
package com.android.contacts.preference;

public class HwCustContactPreferenceCustomization {

    public void customizePreferences(DisplayOptionsPreferenceFragment fragment) {
    }
}
