/*
 * Empty base class with no members, extended by a subclass that reads system properties.
 */
package com.android.contacts.util;

public class HwCustPhoneNumberFormattingTextWatcherEx{
}
