/*
 * Returns a Toast's window layout parameters through the platform toast extension.
 */
package com.hihonor.contacts.standardlib.hwsdk.view;

import android.view.WindowManager;
import android.widget.Toast;

import com.hihonor.android.widget.ToastEx;

public class ToastF {
    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        return ToastEx.getWindowParams(toast);
    }
}
