package com.android.contacts.activities;

import android.content.Context;

/**
 * The carrier customisation of the contact detail screen. This base does what the plain product
 * does: nothing extra; a customised build puts its HwCustContactDetailActivityImpl next to it.
 */
public class HwCustContactDetailActivity {
    public HwCustContactDetailActivity(Context context) {
    }
}
