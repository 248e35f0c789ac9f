/*
 * Runs the extra-small home-screen contact card widget. Broadcasts enter through onReceive, which
 * lets AppWidgetProvider dispatch the standard widget callbacks and then handles two custom
 * actions itself. Every redraw goes through updateAppWidget. When the app is locked, it shows a
 * lock image whose tap opens CardUnlockActivity. Otherwise it builds a card mark record and hands
 * it to CardWidgetManager. The add action asks another package's content provider, on a pool
 * thread, to open the edit screen for one widget id.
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

public class ExtraSmallCardWidgetProvider extends AppWidgetProvider {
    private static final String TAG = "ExtraSmallCardWidgetProvider";

    public ExtraSmallCardWidgetProvider() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without an action is dropped before the base dispatch, because the equals
        // calls below dereference the action.
        if (context == null || intent == null || intent.getAction() == null) {
            HwLog.e(TAG, false, "onReceive context or intent is null!");
            return;
        }
        // The base class runs first, so standard widget broadcasts reach onUpdate, onDeleted and
        // the other overrides. The custom actions match none of them and fall through to the
        // checks below.
        super.onReceive(context, intent);
        HwLog.i(TAG, false, "onReceive: " + intent.getAction());
        if (intent.getAction().equals("com.hihonor.action.EXTRA_SMALL_CARD_ADD_ACTION")) {
            // The provider call runs on the pool, off the receiver's thread. A missing id extra
            // becomes -1, which startEditActivity rejects.
            ContactsThreadPool.getInstance().execute(() ->
                    startEditActivity(context, intent, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)));
        } else if (intent.getAction().equals("com.hihonor.systemmanager.LOCKCHANGE")) {
            // A lock-state change redraws every instance of this provider, not only the ids in the
            // intent.
            updateUiByLockStatus(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        HwLog.i(TAG, false, "onUpdate appWidgetIds: " + Arrays.toString(appWidgetIds));
        // Each id is redrawn independently. An empty array does nothing beyond the log and the
        // base call.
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
        HwLog.i(TAG, false, "onDeleted appWidgetIds: " + Arrays.toString(appWidgetIds));
        // The 0 here is the same value updateAppWidget sets as card type for this provider;
        // SmallCardWidgetProvider uses 1 in both places.
        CardWidgetManager.getInstance(context).deleteCardDataByAppWidgetIds(appWidgetIds, 0);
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
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.extra_small_card_widget_info);
        // The lock check is made again on every redraw, so one call path serves both lock and
        // unlock broadcasts.
        if (WidgetUtil.checkIsLockedApp(context)) {
            HwLog.i(TAG, "updateAppWidget, app is locked");
            // While locked, the add-contact area is hidden, the lock image is shown, and the whole
            // card becomes the tap target.
            views.setViewVisibility(R.id.add_contact_layout, View.GONE);
            views.setViewVisibility(R.id.img_lock, View.VISIBLE);
            // Request code 0 is shared by every instance. FLAG_UPDATE_CURRENT reuses the existing
            // PendingIntent on each redraw. FLAG_IMMUTABLE gives the mutability flag that newer
            // Android targets require.
            views.setOnClickPendingIntent(R.id.extra_small_card, PendingIntent.getActivity(context, 0,
                    new Intent(context, CardUnlockActivity.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            // Only the locked branch pushes these views from this method.
            CardWidgetManager.getInstance(context).updateAppWidgetSafely(appWidgetManager, appWidgetId, views);
        } else {
            views.setViewVisibility(R.id.img_lock, View.GONE);
            views.setViewVisibility(R.id.add_contact_layout, View.VISIBLE);
            // The record carries this widget's id, card index -1, card type 0 and info type 0.
            // insertCardMarkInfoAndQueryContact takes over from here.
            CardWidgetBO cardMarkBO = new CardWidgetBO();
            cardMarkBO.setAppWidgetId(appWidgetId);
            cardMarkBO.setCardIndex(-1);
            cardMarkBO.setCardType(0);
            cardMarkBO.setCardInfoType(0);
            CardWidgetManager.getInstance(context).insertCardMarkInfoAndQueryContact(cardMarkBO);
        }
    }

    private void startEditActivity(Context context, Intent intent, int appWidgetId) {
        // -1 is the default used in onReceive, so a broadcast without a widget id stops here.
        if (context == null || intent == null || appWidgetId == -1) {
            HwLog.e(TAG, false, "receive invalid para can not startEditActivity!");
            return;
        }
        // The extras name this package, the extra-small edit activity class and the widget id.
        // They are passed as-is to the provider method below.
        Bundle bundle = new Bundle();
        bundle.putString("edit_package_name", "com.hihonor.contacts");
        bundle.putString("edit_activity_name", "com.android.contacts.activities.ExtraSmallCardEditActivity");
        bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://" + "com.hihonor.android.launcher.settings");
        // A SecurityException logs its message. Any other failure, such as an unknown authority,
        // logs the widget id instead. Either way the method returns normally.
        try {
            resolver.call(uri, "startEditActivity", "", bundle);
        } catch (SecurityException e) {
            HwLog.e(TAG, false, "SecurityException:" + e.getMessage());
        } catch (Exception e) {
            HwLog.e(TAG, false, "Exception:" + intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        }
        // This line is reached and logged even when the call above failed.
        HwLog.i(TAG, false, "startEditActivity" + intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    private void updateUiByLockStatus(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = null;
        // Any exception from the id lookup leaves appWidgetIds null, which ends the method after
        // the log line.
        try {
            appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ExtraSmallCardWidgetProvider.class));
        } catch (IllegalStateException e) {
            HwLog.e(TAG, false, "updateUiByLockStatus illegalStateException");
        } catch (Exception e) {
            HwLog.e(TAG, false, "updateUiByLockStatus Exception");
        }
        HwLog.i(TAG, false, "updateUIByLockStatus appWidgetIds: " + Arrays.toString(appWidgetIds));
        if (appWidgetIds == null) {
            return;
        }
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
