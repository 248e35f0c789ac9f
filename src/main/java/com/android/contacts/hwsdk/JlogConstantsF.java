/*
 * Declares an empty class that keeps the default public constructor.
 */
package com.android.contacts.hwsdk;

public class JlogConstantsF {
}
