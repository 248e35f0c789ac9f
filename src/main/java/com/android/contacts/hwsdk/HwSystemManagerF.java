/*
 * Declares a class with only a private constructor, so it cannot be instantiated.
 */
package com.android.contacts.hwsdk;

public class HwSystemManagerF {
    private HwSystemManagerF() {
    }

}
