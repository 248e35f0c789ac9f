/*
 * Shared fixture code for the group tests. It writes groups and GroupMembership data rows through
 * the application's content resolver, reads memberships back, and collects the visible text of a
 * view tree after forcing a layout. startGroupList combines these pieces: it launches
 * GroupBrowserActivity, waits for a row count, and lays the list out so view holders exist for the
 * caller. All methods are static and use whatever providers the calling test registered
 * beforehand.
 */
package com.android.contacts.group;

import static com.android.contacts.detail.DetailTestData.waitUntil;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.activities.GroupBrowserActivity;
import com.hihonor.contacts.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Groups and memberships written to the stand-in contacts provider, and what the screens show. */
public final class GroupTestData {
    /**
     * The account type the group tests pass to insertGroup, paired with the account name "Phone".
     */
    public static final String PHONE_ACCOUNT = "com.android.hihonor.phone";

    private GroupTestData() {
    }

    /**
     * Returns the new group's id parsed from the URI the insert returns; an insert that returns
     * null makes parseId throw a NullPointerException.
     */
    public static long insertGroup(String accountType, String accountName, String title) {
        ContentValues values = new ContentValues();
        values.put(Groups.ACCOUNT_TYPE, accountType);
        values.put(Groups.ACCOUNT_NAME, accountName);
        values.put(Groups.TITLE, title);
        return ContentUris.parseId(resolver().insert(Groups.CONTENT_URI, values));
    }

    /**
     * A membership is a Data row of the GroupMembership MIME type that links the raw contact to
     * the group through GROUP_ROW_ID. This method inserts without checking for an existing
     * membership.
     */
    public static void addMember(long groupId, long rawContactId) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
        values.put(GroupMembership.GROUP_ROW_ID, groupId);
        resolver().insert(Data.CONTENT_URI, values);
    }

    /** The raw contacts in the group, by their GroupMembership rows. */
    public static List<Long> membersOf(long groupId) {
        // Filters Data rows by MIME type and group id with bound arguments. No sort order is
        // passed, so ids come in the provider's order, and a raw contact with two membership rows
        // appears twice.
        List<Long> rawContactIds = new ArrayList<>();
        try (Cursor cursor = resolver().query(Data.CONTENT_URI, new String[] {Data.RAW_CONTACT_ID},
                Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + "=?",
                new String[] {GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId)}, null)) {
            while (cursor.moveToNext()) {
                rawContactIds.add(cursor.getLong(0));
            }
        }
        return rawContactIds;
    }

    /** The texts shown in the view and its children, laid out on a phone-sized screen first. */
    public static List<String> textsOf(View view) {
        // Measures at exactly 1080 by 2000 pixels and lays out at that size, so that a
        // RecyclerView binds its rows before their texts are read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2000);
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /**
     * Walks the tree depth-first, adding a view's own text before its children's, in child index
     * order. Only each view's own visibility is checked, so a visible TextView inside a GONE
     * parent is still collected.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Starts the groups screen (for the intent, if any) and waits until its list shows that many rows. */
    public static GroupBrowserActivity startGroupList(Intent intent, int rows) throws InterruptedException {
        // A null intent is replaced by an explicit one for GroupBrowserActivity; setup() drives
        // the activity through create, start and resume.
        GroupBrowserActivity activity = Robolectric.buildActivity(GroupBrowserActivity.class, intent != null ? intent
                : new Intent(RuntimeEnvironment.getApplication(), GroupBrowserActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.group_list);
        // The wait holds until the adapter reports exactly the requested row count, not merely at
        // least that many.
        waitUntil(() -> list.getAdapter().getItemCount() == rows);
        // This layout pass binds view holders, so callers can use findViewHolderForAdapterPosition
        // and performItemClick right away.
        textsOf(list);
        return activity;
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }
}
