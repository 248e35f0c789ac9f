/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.android.contacts.cfg;

public abstract class ContactsCfgParas {
}
