/*
 * Drives the contact card widgets end to end. A widget is created through the shadow widget
 * manager and its rendered views are clicked. The activities it starts are built by hand, and
 * their results flow back until the widget shows the picked contact. Each step waits with waitFor
 * because widget updates arrive asynchronously and only reach the views once the main looper is
 * idled. setUp clears two static singletons and registers fresh providers before each test.
 */
package com.android.contacts.cardwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.activities.ContactDetailActivity;
import com.android.contacts.activities.ContactSelectionActivity;
import com.android.contacts.activities.DeleteContractDialogActivity;
import com.android.contacts.activities.ExtraSmallCardEditActivity;
import com.android.contacts.clone.CloneProviderTest;
import com.android.contacts.hap.provider.ContactsAppDatabaseHelper;
import com.android.contacts.hap.provider.ContactsAppProvider;
import com.hihonor.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stubs.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactCardWidgetProviderTest {
    private Application mApp;

    @Before
    public void setUp() {
        // Process singletons that keep the first test's context.
        ReflectionHelpers.setStaticField(CardWidgetManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(ContactsAppDatabaseHelper.class, "sInstance", null);
        // Registers each provider under its authority, so both the app's resolver calls and the
        // tests' own queries reach it.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(ContactsAppProvider.class, ContactsAppDatabaseHelper.AUTHORITY);
        mApp = RuntimeEnvironment.getApplication();
        // Grants these permissions at runtime so the app's checks against them pass in this test.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
    }

    /** The widget's work runs on a thread pool and posts back to the main thread. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 3000 times, sleeping 10 ms and then running the main looper's queued work,
        // so a wait lasts about 30 s at most.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test when the condition is still false after the last try, so a timeout
        // surfaces here rather than in a later, less clear assertion.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void widgetShowsTheContactPickedForItsSlot() throws Exception {
        // Exactly one contact exists, which the picker's single-item wait below relies on.
        CloneProviderTest.insertContact(mApp.getContentResolver(), "Ann", "5551234");
        AppWidgetManager manager = AppWidgetManager.getInstance(mApp);
        // The shadow creates the widget and runs the provider's update for it; the returned id
        // identifies this widget in the intents checked later.
        int widgetId = shadowOf(manager).createWidget(ContactCardWidgetProvider.class, R.layout.widget_contact_layout);
        // This view is kept for the whole test, and the final wait expects later widget updates to
        // land in this same view tree.
        View widget = shadowOf(manager).getViewFor(widgetId);
        TextView firstName = widget.findViewById(R.id.contact_name_one);
        // An empty first slot shows the add-contact title, so waiting for it confirms the first
        // update has been applied.
        String add = mApp.getString(R.string.add_contact_dlg_title);
        waitFor(() -> add.contentEquals(firstName.getText()));

        // The empty slot opens the picker for that slot of this widget.
        widget.findViewById(R.id.contact_root_one).performClick();
        // getNextStartedActivity removes the intent from the queue, so later checks see only newer
        // starts.
        Intent pick = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(pick);
        assertEquals(ContactSelectionActivity.class.getName(), pick.getComponent().getClassName());
        // The picker must carry this widget's id so its choice goes to this widget; -1 comes back
        // when the extra is absent.
        assertEquals(widgetId, pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        ContactSelectionActivity picker = Robolectric.buildActivity(ContactSelectionActivity.class, pick)
                .setup().get();
        RecyclerView list = picker.findViewById(R.id.contact_list);
        // The adapter fills asynchronously, and a count of 1 means Ann has loaded.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // measure(0, 0) passes an unspecified spec of size 0. The explicit layout then gives the
        // list a 1000x2000 area so it creates child views; without it getChildAt(0) would return
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        // Picking a row finishes the picker straight away.
        assertTrue(picker.isFinishing());

        // The name arrives with a later, asynchronous widget update, so it needs its own wait.
        waitFor(() -> "Ann".contentEquals(firstName.getText()));
    }

    @Test
    public void removingACardAsksFirstUnlessTheUserSaidNotTo() throws Exception {
        // Asks to remove the card of widget 5 while no card row exists and the tips setting is
        // unset.
        Intent remove = new Intent("com.hihonor.action.DELETE_DIAL_CARD_ACTION")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5);
        // Called directly on a new provider rather than broadcast, so the dialog start can be
        // checked on the next line.
        new ContactCardWidgetProvider().onReceive(mApp, remove);
        assertEquals(DeleteContractDialogActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        // A stored card for widget 5 at index 1, giving the removal a row to delete.
        ContentValues row = new ContentValues();
        row.put("widget_id", 5);
        row.put("card_index_key", 1);
        row.put("card_type", 2);
        row.put("data_id", 9);
        mApp.getContentResolver().insert(ContactsAppDatabaseHelper.CardWidgetContract.CONTENT_URI, row);
        // With this setting at 1, the confirmation is skipped.
        Settings.Secure.putInt(mApp.getContentResolver(), "show_delete_contract_tips", 1);
        new ContactCardWidgetProvider().onReceive(mApp, remove);
        // Null means the second receive started nothing; the dialog from the first was already
        // taken off the queue above.
        assertNull(shadowOf(mApp).getNextStartedActivity());
        // The card's row goes and the widget gets a new mark row (card index -1).
        waitFor(() -> {
            // Counts every row of widget 5. Exactly one row, with index -1, means the card row is
            // gone and only the mark row remains.
            try (Cursor cursor = mApp.getContentResolver().query(ContactsAppDatabaseHelper.CardWidgetContract.CONTENT_URI,
                    new String[]{"card_index_key"}, "widget_id = 5", null, null)) {
                return cursor.getCount() == 1 && cursor.moveToFirst() && cursor.getInt(0) == -1;
            }
        });
    }

    /** The extra small card's name, tapped, sends a VIEW of the contact that opens its detail screen. */
    @Test
    public void extraSmallCardsNameOpensTheContactsDetails() throws Exception {
        start.Phone.setUp(mApp);
        // The returned id is the phone data row's id, which the result below hands to the editor
        // as a Data URI.
        long dataId = CloneProviderTest.insertContact(mApp.getContentResolver(), "Ann", "5551234");
        AppWidgetManager manager = AppWidgetManager.getInstance(mApp);
        int widgetId = shadowOf(manager).createWidget(ExtraSmallCardWidgetProvider.class,
                R.layout.extra_small_card_widget_info);
        // the launcher's edit screen of the card, given the contact's number from the picker
        ExtraSmallCardEditActivity editor = start.Phone.show(ExtraSmallCardEditActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).get();
        // item1 is the editor's first entry. Clicking it starts an activity for a result, which
        // the next line answers by hand with RESULT_OK and the contact's data URI.
        editor.findViewById(R.id.item1).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, dataId)));
        // Pushed from a background thread, the name can show before it is wired (see SmallCardWidgetProviderTest).
        waitFor(() -> shadowOf(manager).getViewFor(widgetId).findViewById(R.id.name_hotspot)
                .getVisibility() == View.VISIBLE
                && shadowOf(manager).getViewFor(widgetId).findViewById(R.id.name_hotspot).hasOnClickListeners());

        // start.Phone.resolve below checks which activity the sent intent resolves to, not only
        // which component it names.
        shadowOf(manager).getViewFor(widgetId).findViewById(R.id.name_hotspot).performClick();
        Intent view = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), start.Phone.resolve(mApp, view).activityInfo.name);
        // Opens the detail screen with the same intent and waits for it to load the contact's
        // name.
        Activity detail = start.Phone.show(ContactDetailActivity.class, view).get();
        waitFor(() -> "Ann".contentEquals(((TextView) detail.findViewById(R.id.contact_detail_name)).getText()));
    }
}
