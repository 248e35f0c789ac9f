package com.android.contacts.util;

public class Objects {

    /**
     * Helper function for implementing {@link Object#equals}.
     */
    public static boolean equal(Object a, Object b) {
        // True when both are null or the same reference; otherwise a.equals(b) decides.
        return a == b || (a != null && a.equals(b));
    }

    /** This class is never instantiated. */
    private Objects() {}
}
