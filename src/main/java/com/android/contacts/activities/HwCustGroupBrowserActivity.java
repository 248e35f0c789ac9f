/*
 * Base group-browser context menu hook whose single method does nothing.
 */
package com.android.contacts.activities;

import android.content.Context;
import android.view.Menu;

public class HwCustGroupBrowserActivity {
    public void customizeContextMenu(Menu menu, boolean isAdd, String packageName, Context context) {
    }
}
