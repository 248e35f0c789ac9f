// Stand-in for the phone maker's framework class com.hihonor.android.widget.ToastEx (not served anywhere).
package com.hihonor.android.widget;

import android.view.WindowManager;
import android.widget.Toast;

public class ToastEx {
    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        return toast.getWindowParams();
    }
}
