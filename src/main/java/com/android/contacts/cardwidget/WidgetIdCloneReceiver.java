/*
 * Hands the whole intent of one launcher broadcast action to
 * CardWidgetManager.cloneWidgetIDFromLauncher. Other actions are only logged, and a null context
 * or intent returns silently.
 */
package com.android.contacts.cardwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.contacts.util.HwLog;

public class WidgetIdCloneReceiver extends BroadcastReceiver {
    private static final String TAG = "WidgetIdCloneReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        HwLog.i(TAG, false, "WidgetIdCloneReceiver:" + intent.getAction());
        // The constant sits on the left of equals, so a null action simply fails to match.
        if ("com.hihonor.android.launcher.action.ALLOCATE_WIDGET_ID".equals(intent.getAction())) {
            CardWidgetManager.getInstance(context).cloneWidgetIDFromLauncher(intent);
        }
    }
}
