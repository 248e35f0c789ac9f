/*
 * Handles the contact card widget's lifecycle broadcasts and keeps the card records in
 * CardWidgetManager in step with the launcher. Updates create a fresh card record for each widget
 * id, and deletions remove the records. A custom delete action either removes the card at once or
 * opens a confirmation dialog, depending on a secure setting.
 */
package com.android.contacts.cardwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.android.contacts.activities.DeleteContractDialogActivity;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;

import java.util.Arrays;

/**
 * Provider for the contact card widget.
 */
public class ContactCardWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "ContactCardWidgetProvider";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are dropped before the base class sees them.
        if (context == null || intent == null || intent.getAction() == null) {
            HwLog.e(TAG, false, "onReceive context or intent is null!");
            return;
        }
        // The base class dispatches the standard widget actions to onUpdate, onDeleted and the
        // other callbacks below before the custom action is checked.
        super.onReceive(context, intent);
        // A missing widget id extra gives -1, which is still passed on.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        int[] appWidgetIds = new int[] {appWidgetId};
        HwLog.i(TAG, false, "onReceive intent : " + intent.getAction());
        if (intent.getAction().equals("com.hihonor.action.DELETE_DIAL_CARD_ACTION")) {
            int reminderState = Settings.Secure.getInt(context.getContentResolver(),
                    "show_delete_contract_tips", 0);
            // When the setting is 1, the card data is deleted directly and the callback rebuilds
            // the widget through updateAppWidget. Any other value, including the default 0, opens
            // the confirmation dialog for that widget id.
            if (reminderState == 1) {
                CardWidgetManager.getInstance(context).deleteCardDataByAppWidgetIds(appWidgetIds, 2, () -> {
                    for (int i = 0; i < appWidgetIds.length; i++) {
                        int widgetId = appWidgetIds[i];
                        updateAppWidget(context, widgetId);
                    }
                });
            } else {
                Intent widgetIntent = new Intent(context, DeleteContractDialogActivity.class);
                widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // NEW_TASK is required to start an activity from a receiver context; combined with
                // it, CLEAR_TASK replaces any existing task of that activity.
                widgetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                widgetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityStartHelper.startActivity(context, widgetIntent);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        HwLog.i(TAG, false, "onUpdate appWidgetIds: " + Arrays.toString(appWidgetIds));
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetId);
        }
        // The loop runs before the base call, so each card is queued with CardWidgetManager before
        // the base class handles the update.
        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, Bundle newOptions) {
        HwLog.i(TAG, false, "onAppWidgetOptionsChanged appWidgetId: " + appWidgetId);
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        HwLog.i(TAG, false, "onDeleted appWidgetIds: " + Arrays.toString(appWidgetIds));
        // Passes the same type value 2 as the delete action, but without a completion callback.
        CardWidgetManager.getInstance(context)
                .deleteCardDataByAppWidgetIds(appWidgetIds, 2);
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

    /**
     * Builds a card with index -1, type 2 and info type 0 for the given widget id and hands it to
     * CardWidgetManager's insert-and-query call.
     */
    private void updateAppWidget(Context context, int appWidgetId) {
        CardWidgetBO cardClient = new CardWidgetBO();
        cardClient.setAppWidgetId(appWidgetId);
        cardClient.setCardIndex(-1);
        cardClient.setCardType(2);
        cardClient.setCardInfoType(0);
        CardWidgetManager.getInstance(context).insertCardMarkInfoAndQueryContact(cardClient);
    }
}
