/*
 * Empty class with no members of its own.
 */
package com.android.contacts.util;

public class HwCustCallProtectHelper {
}
