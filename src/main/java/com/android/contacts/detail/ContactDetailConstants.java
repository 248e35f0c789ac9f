/*
 * Groups constants in non-instantiable holder classes; the nested holder declares no members.
 */
package com.android.contacts.detail;

public final class ContactDetailConstants {
    /** Not instantiable. */
    private ContactDetailConstants() {
    }

    public static final class Constants {
        /** Not instantiable. */
        private Constants() {
        }
    }
}
