/*
 * Holds no members; the private constructor prevents creating instances.
 */
package com.android.contacts.hap.sim;

public final class SimConstants {
    private SimConstants() {
    }
}
