/*
 * Checks that the favourites screen lists only starred contacts. Two contacts are inserted and one
 * is starred through a raw-contact update. The activity is then built and polled until its list
 * has items. The list is not looked up by resource id; a depth-first search over the decor view
 * returns the first RecyclerView it meets.
 */
package com.android.contacts.hap.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class FavoriteContactsActivityTest {
    /**
     * Pre-order, depth-first search: the view itself is checked before its children, which are
     * visited in index order. It returns the first RecyclerView found, or null when the tree has
     * none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsOnlyTheStarredContacts() {
        Application app = RuntimeEnvironment.getApplication();
        // The overlay-hiding permission is added to the usual contact and phone permissions before
        // the providers are registered.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS,
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_CALL_LOG, android.Manifest.permission.WRITE_CALL_LOG,
                android.Manifest.permission.HIDE_OVERLAY_WINDOWS);
        Providers.register(app);
        ContentResolver resolver = app.getContentResolver();
        long starred = ContactsRecycleActivityTest.insertContact(resolver, "Stella Starred");
        ContactsRecycleActivityTest.insertContact(resolver, "Norman Plain");
        ContentValues values = new ContentValues();
        values.put(ContactsContract.RawContacts.STARRED, 1);
        // Sets STARRED = 1 only on the first contact's raw row, so exactly one of the two contacts
        // should qualify.
        resolver.update(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, starred), values, null, null);

        FavoriteContactsActivity activity = Robolectric.buildActivity(FavoriteContactsActivity.class).setup().get();
        // The list is searched again on every poll because it may not exist yet right after setup.
        // Waiting stops at the first non-empty adapter.
        ContactsRecycleActivityTest.waitFor(() -> {
            RecyclerView list = findList(activity.getWindow().getDecorView());
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = findList(activity.getWindow().getDecorView());
        // A count of exactly 1 shows that the unstarred contact was left out, not merely that
        // something loaded.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
