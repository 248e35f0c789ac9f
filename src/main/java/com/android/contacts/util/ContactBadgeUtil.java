/*
 * Non-instantiable class: the private constructor blocks instances, and no members are declared.
 */
package com.android.contacts.util;

public class ContactBadgeUtil {

    private ContactBadgeUtil() {
    }
}
