/*
 * Declares an empty public class with no members.
 */
package com.android.contacts.clone;

public class CloneHelper {
}
