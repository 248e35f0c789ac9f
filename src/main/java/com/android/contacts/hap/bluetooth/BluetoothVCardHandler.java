/*
 * Defines an activity that inherits ImportVCardActivity's behavior unchanged, overriding nothing.
 */
package com.android.contacts.hap.bluetooth;

import com.android.contacts.vcard.ImportVCardActivity;

public class BluetoothVCardHandler extends ImportVCardActivity {
}
