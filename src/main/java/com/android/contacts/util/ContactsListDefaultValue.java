/*
 * Namespace holding empty nested interfaces named Int, Long, Float, Double and Short.
 */
package com.android.contacts.util;

public interface ContactsListDefaultValue {
    interface Int {
    }

    interface Long {
    }

    interface Float {
    }

    interface Double {
    }

    interface Short {
    }
}
