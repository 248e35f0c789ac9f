// Stand-in for the phone maker's framework class com.hihonor.android.widget.HwPopupWindow (not served anywhere).
package com.hihonor.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class HwPopupWindow extends PopupWindow {
    public HwPopupWindow(Context context) {
        super(context);
    }

    public HwPopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public HwPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public HwPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
