/*
 * Helpers for the detail page tests. They write raw contacts with name and number rows through the
 * application's content resolver and look up a raw contact's aggregate id. They also count rows,
 * wait for asynchronous loading and collect the laid-out rows of the detail list. All resolver
 * access goes through resolver(), so each helper works on the providers registered for the current
 * application.
 */
package com.android.contacts.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.contacts.R;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Contacts written to the stand-in provider, and the wait for the pages that load them. */
public final class DetailTestData {
    /**
     * Private so the class is used only through its static helpers.
     */
    private DetailTestData() {
    }

    /** A raw contact without account, with its name and numbers; returns its id. */
    public static long insertRawContact(String name, String... numbers) {
        ContentValues values = new ContentValues();
        // Only the account name is set, explicitly null; the data rows follow as separate inserts,
        // not one batch.
        values.putNull(RawContacts.ACCOUNT_NAME);
        long rawContactId = ContentUris.parseId(resolver().insert(RawContacts.CONTENT_URI, values));
        insertData(rawContactId, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name);
        // One phone row per number; with no numbers the contact has only its name.
        for (String number : numbers) {
            insertData(rawContactId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, number);
        }
        // The raw contact id, not the aggregate id; pass it to contactIdOf when a contact id is
        // needed.
        return rawContactId;
    }

    private static void insertData(long rawContactId, String mimeType, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, mimeType);
        values.put(column, value);
        resolver().insert(Data.CONTENT_URI, values);
    }

    public static long contactIdOf(long rawContactId) {
        try (Cursor cursor = resolver().query(ContentUris.withAppendedId(RawContacts.CONTENT_URI,
                rawContactId), new String[] {RawContacts.CONTACT_ID}, null, null, null)) {
            // The aggregate id can change when raw contacts are joined or split, so callers read
            // it again rather than keeping it.
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /**
     * Counts the rows of any URI that match selection, with no selection arguments; a null
     * selection counts all rows.
     */
    public static int count(Uri uri, String selection) {
        try (Cursor cursor = resolver().query(uri, null, selection, null, null)) {
            return cursor.getCount();
        }
    }

    /** The pages load on worker threads and show on the main looper: up to 50 s on a loaded machine. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 2500 tries 20 ms apart, idling the main looper after each sleep. Nothing is asserted
        // when time runs out, so callers check the condition themselves afterwards.
        for (int i = 0; i < 2500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The rows of the detail page's list of this kind (numbers, calls, ...), all laid out. */
    public static <T extends RecyclerView.ViewHolder> List<T> rows(Activity activity, Class<T> kind) {
        RecyclerView list = activity.findViewById(R.id.recycler_view_contact_detail);
        // An exact 1080 px width with an unspecified height lets the list measure its whole
        // content. Laying it out at that measured height then creates a child for every row.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<T> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only attached children are visited, and holders of other kinds are skipped.
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (kind.isInstance(holder)) {
                rows.add(kind.cast(holder));
            }
        }
        return rows;
    }

    public static String text(RecyclerView.ViewHolder row, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private static ContentResolver resolver() {
        // Fetched on each call, so helpers follow the current test's application.
        return RuntimeEnvironment.getApplication().getContentResolver();
    }
}
