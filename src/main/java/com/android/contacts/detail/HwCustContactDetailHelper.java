/*
 * Offers a shortcut-toast hook whose empty body leaves intent and activity untouched.
 */
package com.android.contacts.detail;

import android.app.Activity;
import android.content.Intent;

public class HwCustContactDetailHelper {
    public void showContactsShortcutToast(Intent intent, Activity activity) {
    }
}
