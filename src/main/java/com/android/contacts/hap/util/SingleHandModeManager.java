/*
 * Holds only a private static lock object and declares no methods.
 */
package com.android.contacts.hap.util;

public class SingleHandModeManager {

    private static final Object LOCK = new Object();


}
