/*
 * Picks a contact or one of its numbers, then either returns it, opens the editor on it, or stores
 * it in a card widget. onCreate reads the widget extras, adds a PickerFragment, and for the widget
 * flow asks CardWidgetManager for the widget's cards, which are handed back through updateUI. The
 * fragment chooses a number or contact adapter through isPhonePicker and sends every tap to
 * onItemPicked. onItemPicked chooses one of three outcomes and always finishes the activity.
 */
package com.android.contacts.activities;

import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.cardwidget.CardWidgetBO;
import com.android.contacts.cardwidget.CardWidgetManager;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.list.ContactEntryRecyclerAdapter;
import com.android.contacts.list.ContactListItemView;
import com.android.contacts.list.ContactRecyclerAdapter;
import com.android.contacts.list.ViewHolder;
import com.android.contacts.widget.SinglePickerFragment;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.HelpUtils;

/**
 * Picks a contact, or one of its numbers, for the caller. A plain pick returns the picked row's
 * URI (a number as content://com.android.contacts/data/ID) with the caller's extras. Insert-or-edit
 * opens the editor on the picked contact with the caller's data. From a contact card widget
 * ("from_speed_dial"), the picked number goes into the widget slot named by "requestCode".
 */
public class ContactSelectionActivity extends BaseActivity {
    /**
     * Set by the bottom-sheet variant before onCreate; it slides out instead of the default exit.
     */
    protected boolean mIsStartMimicWindow;
    /**
     * True when opened from a card widget. In that case the list always shows numbers and a tap
     * writes the widget card instead of returning a result.
     */
    private boolean mFromSpeedDial;
    /**
     * Defaults to INVALID_APPWIDGET_ID when the extra is missing.
     */
    private int mAppWidgetId;
    /**
     * The widget slot to fill, taken from "requestCode", or -1 when the extra is absent.
     */
    private int mCardIndex;
    /**
     * The widget's current cards keyed by card index. It stays null until updateUI runs.
     */
    private SparseArray<CardWidgetBO> mWidgetCards;

    /**
     * Opened over a split screen (dial pad, call log, contact detail); same picker.
     */
    public static class TranslucentActivity extends ContactSelectionActivity {
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // If permissions must be requested first, the picker closes and nothing below runs.
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(this);
            return;
        }
        Intent intent = getIntent();
        mFromSpeedDial = intent.getBooleanExtra("from_speed_dial", false);
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        mCardIndex = intent.getIntExtra("requestCode", -1);
        configureContentView();
        setBackgroundInOnlineTheme();
        updateStatusBar(getResources().getConfiguration());
        // After a restore, the existing fragment is kept rather than replaced.
        if (getSupportFragmentManager().findFragmentById(R.id.list_container) == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.list_container, new PickerFragment())
                    .commitNow();
        }
        // Only the widget flow queries its cards.
        if (mFromSpeedDial) {
            CardWidgetManager.getInstance(getApplicationContext())
                    .queryCardInfoByAppWidgetIdFromSelectActivity(this, mAppWidgetId);
        }
    }

    protected void configureContentView() {
        setContentView(R.layout.contact_selection_activity);
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this);
        setTitle(R.string.contactPickerActivityTitle);
    }

    protected void setBackgroundInOnlineTheme() {
        if (CommonUtilMethods.isOnlineTheme(getResources())) {
            findViewById(R.id.contact_picker_content).setBackgroundResource(R.color.white);
        }
    }

    public void updateStatusBar(Configuration newConfig) {
        setActivityFullScreenIfNeeded(newConfig);
    }

    /**
     * Numbers are listed for the widget flow, for a phone directory or item MIME type, or when the
     * intent data is exactly the phone content URI.
     */
    private boolean isPhonePicker() {
        Intent intent = getIntent();
        return mFromSpeedDial || Phone.CONTENT_TYPE.equals(intent.getType())
                || Phone.CONTENT_ITEM_TYPE.equals(intent.getType()) || Phone.CONTENT_URI.equals(intent.getData());
    }

    /**
     * The current cards of the widget being edited: whether the slot already holds a card; a widget
     * whose mark row is missing gets it back.
     */
    public void updateUI(SparseArray<SparseArray<CardWidgetBO>> cardWidgetArray) {
        // The outer array is keyed by widget id and the inner one by card index, with index -1 as
        // the mark row. For example, if widget 12 has cards at 0 and -1, nothing is inserted. If
        // the -1 row is absent, a mark of type 2 is inserted.
        mWidgetCards = cardWidgetArray.get(mAppWidgetId);
        if (mWidgetCards == null || mWidgetCards.get(-1) == null) {
            CardWidgetBO mark = new CardWidgetBO();
            mark.setAppWidgetId(mAppWidgetId);
            mark.setCardIndex(-1);
            mark.setCardType(2);
            CardWidgetManager.getInstance(getApplicationContext()).insertCardMarkInfoWhenDirtyData(mark);
        }
    }

    /**
     * dataId is -1 for contact rows and the number's row id for number rows.
     */
    private void onItemPicked(Uri contactUri, long dataId) {
        Intent intent = getIntent();
        if (mFromSpeedDial) {
            CardWidgetBO card = new CardWidgetBO();
            card.setAppWidgetId(mAppWidgetId);
            card.setCardIndex(mCardIndex);
            card.setCardType(2);
            card.setDataId(dataId);
            // An existing card at this slot is updated. If updateUI has not run yet, mWidgetCards
            // is null and the card is treated as new.
            CardWidgetManager.getInstance(getApplicationContext()).insertOrUpdateCardDataFromEditActivity(card,
                    mWidgetCards != null && mWidgetCards.get(mCardIndex) != null);
        } else if (Intent.ACTION_INSERT_OR_EDIT.equals(intent.getAction())) {
            // The caller's extras, such as a name or number to add, go to the editor on the picked
            // contact.
            Intent editIntent = new Intent(Intent.ACTION_EDIT, contactUri, this, ContactEditorActivity.class);
            if (intent.getExtras() != null) {
                editIntent.putExtras(intent.getExtras());
            }
            startActivity(editIntent);
        } else {
            Intent result = new Intent().setData(dataId > 0 ? ContentUris.withAppendedId(Data.CONTENT_URI, dataId)
                    : contactUri);
            if (intent.getExtras() != null) {
                result.putExtras(intent.getExtras());
            }
            // Lets the caller read the returned URI.
            result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            setResult(RESULT_OK, result);
        }
        // Every branch ends here, so a single pick always closes the picker.
        HelpUtils.finishActivitySafely(this);
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out is applied after super.finish, so it replaces the default exit animation.
        if (mIsStartMimicWindow) {
            overridePendingTransition(0, R.anim.slide_out_bottom);
        }
    }

    /**
     * The picker list: the contacts, or their numbers when a number is asked for.
     */
    public static class PickerFragment extends SinglePickerFragment {
        @Override
        protected ContactEntryRecyclerAdapter createRecyclerAdapter() {
            // The choice is made when the adapter is created, so it follows the intent and widget
            // flag already read in onCreate.
            return ((ContactSelectionActivity) requireActivity()).isPhonePicker()
                    ? new PhoneNumberAdapter(requireContext()) : new ContactRecyclerAdapter(requireContext(), false);
        }

        @Override
        protected void onItemClick(int position, long id) {
            ContactSelectionActivity activity = (ContactSelectionActivity) requireActivity();
            // Contact rows carry no data id, so -1 is passed.
            if (mAdapter instanceof ContactRecyclerAdapter) {
                activity.onItemPicked(((ContactRecyclerAdapter) mAdapter).getContactUri(position), -1);
            } else {
                Cursor cursor = (Cursor) mAdapter.getItem(position);
                // Columns 3 and 4 are CONTACT_ID and LOOKUP_KEY in PROJECTION order, and they form
                // the lookup URI. The list id is passed as the data id.
                activity.onItemPicked(Contacts.getLookupUri(cursor.getLong(3), cursor.getString(4)), id);
            }
        }
    }

    /**
     * The phone numbers of the contacts, by name, with the number under the name.
     */
    static class PhoneNumberAdapter extends ContactEntryRecyclerAdapter {
        /**
         * The column order is relied on by index: 1 and 2 in bindView, and 3 and 4 in onItemClick.
         */
        private static final String[] PROJECTION = {
                Phone._ID, Phone.DISPLAY_NAME_PRIMARY, Phone.NUMBER, Phone.CONTACT_ID, Phone.LOOKUP_KEY
        };

        PhoneNumberAdapter(Context context) {
            super(context, false);
        }

        @Override
        public void configureLoader(CursorLoader loader, long directoryId) {
            // Searching with a non-empty query uses the filter URI. For example, "ann" becomes the
            // phone filter URI with the encoded "ann" appended. Otherwise all numbers are loaded.
            loader.setUri(isSearchMode() && !TextUtils.isEmpty(getQueryString())
                    ? Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(getQueryString())) : Phone.CONTENT_URI);
            loader.setProjection(PROJECTION);
            // A sort order of 1 sorts by the primary key, and any other value sorts by the
            // alternative key.
            loader.setSortOrder(getSortOrder() == 1 ? Phone.SORT_KEY_PRIMARY : Phone.SORT_KEY_ALTERNATIVE);
        }

        @Override
        protected void bindView(RecyclerView.ViewHolder viewHolder, int partition, Cursor cursor, int position) {
            View itemView = ((ViewHolder) viewHolder).getItemView();
            // Only ContactListItemView rows are filled: the name from column 1 and the number from
            // column 2.
            if (itemView instanceof ContactListItemView) {
                ((ContactListItemView) itemView).showDisplayName(cursor, 1);
                ((ContactListItemView) itemView).showData(cursor, 2);
            }
        }
    }
}
