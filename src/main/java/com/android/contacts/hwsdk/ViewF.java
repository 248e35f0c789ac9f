/*
 * Holds nothing but a private constructor, so it cannot be instantiated.
 */
package com.android.contacts.hwsdk;

/**
 * ViewF
 */

public class ViewF {

    private ViewF() { }
}
