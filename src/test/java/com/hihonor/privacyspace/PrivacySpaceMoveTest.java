/*
 * Runs the multi-select screen as user 10 with exchange type 0, and checks that a contact picked
 * from the system user's space moves into user 10's space. setUp adds space 10, keeps a resolver
 * for UserHandle.SYSTEM as main, switches to user 10 and grants overlay hiding. The test seeds two
 * contacts in main and one in the app's own space, opens the activity through Phone.show and picks
 * the first listed row. It presses the toolbar's Move action, confirms, and hands the fragment a
 * built service through bindAndWait. It then compares names and counts on both sides.
 */
package com.hihonor.privacyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.list.ContactEntryRecyclerAdapter;
import com.hihonor.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import start.Phone;
import stubs.Providers;
import stubs.ShadowSpaceContentResolver;

/** The app runs in the privacy space (user 10) and moves contacts in from the main space (the owner). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSpaceContentResolver.class)
public class PrivacySpaceMoveTest {
    private Application app;
    private ContentResolver main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Providers.register(app);
        ShadowSpaceContentResolver.addSpace(app, 10, 2);
        // This resolver reaches the system user's space, while app.getContentResolver() reaches
        // user 10's space after the switch below.
        main = app.createPackageContextAsUser(app.getPackageName(), 0, UserHandle.SYSTEM).getContentResolver();
        shadowOf(app.getSystemService(UserManager.class)).switchUser(10);
        shadowOf(app).grantPermissions(android.Manifest.permission.HIDE_OVERLAY_WINDOWS);
    }

    /**
     * Takes the resolver to insert into, so the same helper can seed either space; it returns the
     * aggregate contact id, not the raw one.
     */
    private long insertContact(ContentResolver resolver, String name) {
        long rawId = Long.parseLong(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment());
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(Data.CONTENT_URI, values);
        try (Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts.CONTACT_ID},
                RawContacts._ID + "=" + rawId, null, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /**
     * Sorted by display name, so that the results of the two spaces can be compared by name.
     */
    private static List<String> names(ContentResolver resolver) {
        List<String> names = new ArrayList<>();
        try (Cursor c = resolver.query(Contacts.CONTENT_URI, new String[]{Contacts.DISPLAY_NAME}, null, null,
                Contacts.DISPLAY_NAME)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    /**
     * Does the system's part of bindService: it builds the service from the recorded intent and
     * passes its binder to the first recorded connection. It then polls up to 1000 times at 20 ms
     * until the activity finishes, idling the main looper so the service's messages reach the
     * fragment.
     */
    private void bindAndWait(Context bound, PrivacyContactsMultiSelectActivity activity) throws Exception {
        Intent bind = shadowOf(app).getNextStartedService();
        PrivacyContactsExchangeService service =
                Robolectric.buildService(PrivacyContactsExchangeService.class, bind).create().get();
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceConnected(bind.getComponent(), service.onBind(bind));
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void movedContactsLandInThePrivacySpaceAndLeaveTheMainSpace() throws Exception {
        insertContact(main, "Ada Lovelace");
        insertContact(main, "Grace Hopper");
        // A contact already in the privacy space, so after the move that side should hold it plus
        // the picked one.
        insertContact(app.getContentResolver(), "Alan Turing");
        // With type 0, the list is filled from main and not from the app's own space, as the item
        // count of two below shows.
        Intent intent = new Intent(app, PrivacyContactsMultiSelectActivity.class).putExtra("contactExchangeType", 0);
        PrivacyContactsMultiSelectActivity activity = Phone.show(PrivacyContactsMultiSelectActivity.class, intent).get();
        ShadowLooper.idleMainLooper();
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("MULTI_FRAGMENT_FOR_PRIVACY_CONTACTS_EXCHANGE");
        Toolbar toolbar = activity.findViewById(R.id.hwtoolbar);
        // The title is read before any pick, and after one pick below, so it tracks the selection
        // count.
        assertEquals("None selected", toolbar.getTitle().toString());
        RecyclerView list = fragment.getView().findViewById(R.id.contact_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The list offers the main space's contacts.
        assertEquals(2, list.getAdapter().getItemCount());
        Cursor shown = ((ContactEntryRecyclerAdapter) list.getAdapter()).getCursor();
        shown.moveToPosition(0);
        // The name is read, not the id, because the moved contact gets a new id in the other
        // space.
        String picked = shown.getString(shown.getColumnIndex(Contacts.DISPLAY_NAME));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tool bar counts the pick and holds the Move button.
        assertEquals("1 selected", toolbar.getTitle().toString());
        // The toolbar is laid out before the Move view is looked up, so that the action item's
        // view is in place to be found and clicked.
        toolbar.measure(0, 0);
        toolbar.layout(0, 0, 480, toolbar.getMeasuredHeight());
        View move = toolbar.findViewById(R.id.menu_action_operation);
        assertEquals("Move", move.getContentDescription().toString());
        // performClick returns true only when a click listener handled the click, so this checks
        // that the button is wired.
        assertTrue(move.performClick());
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        bindAndWait(app, activity);

        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
        List<String> privacy = names(app.getContentResolver());
        // Two names in the privacy space: the existing one plus the picked one, while main keeps
        // only the contact that was not picked.
        assertEquals(2, privacy.size());
        assertTrue(privacy.contains(picked));
        assertEquals(1, names(main).size());
        assertTrue(!names(main).contains(picked));
    }
}
