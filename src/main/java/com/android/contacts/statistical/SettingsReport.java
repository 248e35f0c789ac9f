/*
 * Holds no members; the private constructor prevents instances.
 */
package com.android.contacts.statistical;

public class SettingsReport {
    private SettingsReport() {
    }
}
