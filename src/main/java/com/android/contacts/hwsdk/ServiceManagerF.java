/*
 * Contains no members, and its private constructor prevents instantiation.
 */
package com.android.contacts.hwsdk;

public class ServiceManagerF {
    private ServiceManagerF() {
    }
}
