/*
 * Runs the small contact card widget. Standard callbacks reach the overrides through
 * AppWidgetProvider, and onReceive adds an add-contact action and a lock-change action. Redraws
 * funnel into updateAppWidget. While the app is locked, it collapses the card to a lock layout
 * that opens CardUnlockActivity. While unlocked, it records a card mark of type 1 through
 * CardWidgetManager. The add action runs on a pool thread and asks another package's content
 * provider to open SmallCardEditActivity for the tapped widget.
 */
package com.android.contacts.cardwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.android.contacts.activities.CardUnlockActivity;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.WidgetUtil;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;

import java.util.Arrays;

public class SmallCardWidgetProvider extends AppWidgetProvider {
    private static final String TAG = "SmallCardWidgetProvider";

    public SmallCardWidgetProvider() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing action also returns early, since both equals calls below dereference it.
        if (context == null || intent == null || intent.getAction() == null) {
            HwLog.e(TAG, false, "onReceive context or intent is null!");
            return;
        }
        // Base dispatch comes first, so update, delete, options and enable broadcasts reach the
        // overrides before the custom actions are checked.
        super.onReceive(context, intent);
        HwLog.i(TAG, false, "onReceive: " + intent.getAction());
        if (intent.getAction().equals("com.hihonor.action.SMALL_CARD_ADD_ACTION")) {
            // The cross-process provider call runs on the pool. Without an id extra the value is
            // -1 and the call is skipped.
            ContactsThreadPool.getInstance().execute(() ->
                    startEditActivity(context, intent, intent.getIntExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_ID, -1)));
        } else if (intent.getAction().equals("com.hihonor.systemmanager.LOCKCHANGE")) {
            // Redraws all instances of this provider, whatever ids the broadcast carried.
            updateUiByLockStatus(context);
        }

    }

    private void startEditActivity(Context context, Intent intent, int appWidgetId) {
        // -1 marks a broadcast that carried no widget id.
        if (context == null || intent == null || appWidgetId == -1) {
            HwLog.e(TAG, false, "receive invalid para can not startEditActivity!");
            return;
        }
        // The extras name the edit activity for this card size plus the widget id. The method name
        // and extras go to the provider unchanged.
        Bundle bundle = new Bundle();
        bundle.putString("edit_package_name", "com.hihonor.contacts");
        bundle.putString("edit_activity_name", "com.android.contacts.activities.SmallCardEditActivity");
        bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://" + "com.hihonor.android.launcher.settings");
        // A SecurityException logs its message. Any other exception, for example an unknown
        // authority, logs the widget id. Neither escapes this method.
        try {
            resolver.call(uri, "startEditActivity", "", bundle);
        } catch (SecurityException e) {
            HwLog.e(TAG, false, "SecurityException " + e.getMessage());
        } catch (Exception e) {
            HwLog.e(TAG, false, "Exception" + intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        }
        // Logged after both success and failure.
        HwLog.i(TAG, false, "startEditActivity" + intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    private void updateUiByLockStatus(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = null;
        // A failed lookup leaves the array null, and the method returns after logging it.
        try {
            appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, SmallCardWidgetProvider.class));
        } catch (IllegalStateException e) {
            HwLog.e(TAG, false, "updateUiByLockStatus illegalStateException");
        } catch (Exception e) {
            HwLog.e(TAG, false, "updateUiByLockStatus Exception");
        }
        HwLog.i(TAG, false, "updateUIByLockStatus appWidgetIds: " + Arrays.toString(appWidgetIds));
        if (appWidgetIds == null) {
            return;
        }
        // updateAppWidget re-reads the lock state for each id.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        HwLog.i(TAG, false, "onUpdate appWidgetIds: " + Arrays.toString(appWidgetIds));
        // An empty id array redraws nothing.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        HwLog.i(TAG, false, "onAppWidgetOptionsChanged appWidgetId: " + appWidgetId);
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        HwLog.i(TAG, false, "onDeleted" + Arrays.toString(appWidgetIds));
        // The 1 matches the card type that updateAppWidget records for this provider.
        CardWidgetManager.getInstance(context).deleteCardDataByAppWidgetIds(appWidgetIds, 1);
    }

    @Override
    public void onEnabled(Context context) {
        HwLog.i(TAG, false, "onEnabled");
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        HwLog.i(TAG, false, "onDisabled");
    }

    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.small_card_widget_info);
        // The lock state decides between pushing a lock-only layout here and delegating to
        // CardWidgetManager.
        if (WidgetUtil.checkIsLockedApp(context)) {
            HwLog.i(TAG, "updateAppWidget,app is locked");
            // All six content layouts are hidden, so the lock layout is the only visible part and
            // also the only tap target.
            views.setViewVisibility(R.id.lock_layout, View.VISIBLE);
            views.setViewVisibility(R.id.small_card_contacts_two, View.GONE);
            views.setViewVisibility(R.id.small_card_contacts_three, View.GONE);
            views.setViewVisibility(R.id.small_card_contacts_four, View.GONE);
            views.setViewVisibility(R.id.one_contact_layout, View.GONE);
            views.setViewVisibility(R.id.add_contact_layout, View.GONE);
            views.setViewVisibility(R.id.preview_layout, View.GONE);
            // Shared request code 0 with FLAG_UPDATE_CURRENT: each redraw reuses the unlock
            // PendingIntent shared by all instances.
            views.setOnClickPendingIntent(R.id.lock_layout, PendingIntent.getActivity(context, 0,
                    new Intent(context, CardUnlockActivity.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            // Only this branch pushes views directly.
            CardWidgetManager.getInstance(context).updateAppWidgetSafely(appWidgetManager, appWidgetId, views);
        } else {
            // The unlocked branch hides only the lock layout here. The other layouts' visibility
            // is not set in this method.
            views.setViewVisibility(R.id.lock_layout, View.GONE);
            // The record has this id, card index -1, card type 1 and info type 0, and is handed to
            // insertCardMarkInfoAndQueryContact.
            CardWidgetBO cardMarkBO = new CardWidgetBO();
            cardMarkBO.setAppWidgetId(appWidgetId);
            cardMarkBO.setCardIndex(-1);
            cardMarkBO.setCardType(1);
            cardMarkBO.setCardInfoType(0);
            CardWidgetManager.getInstance(context).insertCardMarkInfoAndQueryContact(cardMarkBO);
        }
    }
}
