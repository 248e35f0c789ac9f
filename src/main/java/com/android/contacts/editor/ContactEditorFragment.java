/*
 * Loads the contact named by an ACTION_EDIT intent into the fields, lets the arguments prefill
 * name and number, and tracks the chosen ringtone and notification tone as they change. Row ids of
 * -1 mark values that have no row yet. Save turns the fields into one batch of inserts, updates
 * and deletes, with the raw contact insert or update first, then writes the contact-level ringtone
 * and returns the lookup URI as the activity result. The customised ringtone view shows and stores
 * the notification tone through the shared working value and row list.
 */
package com.android.contacts.editor;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.contacts.hap.editor.HwCustRingtoneEditorView;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.android.contacts.model.ValuesDelta;
import com.android.contacts.model.dataitem.DataKind;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

/**
 * The editor of one raw contact: name, a phone number, the contact's ringtone and, where the
 * device asks for it, the contact's notification tone (the customised ringtone editor view).
 * Saving writes the rows through the contacts provider in one batch and returns the contact's URI.
 */
public class ContactEditorFragment extends Fragment {
    private static final String TAG = "ContactEditorFragment";
    /**
     * Request codes of the two pickers; onActivityResult tells their results apart by them.
     */
    private static final int REQUEST_CODE_PICK_RINGTONE = 1003;
    private static final int REQUEST_CODE_PICK_NOTIFICATION_TONE = 1004;
    /**
     * Mimetype of the notification tone data rows; the tone itself sits in DATA1.
     */
    private static final String NOTIFICATION_TONE_MIMETYPE = "vnd.android.hihonor.cursor.item/notification_tone";
    /**
     * Key under which the tone sits in the ValuesDelta rows shared with the customised view.
     */
    private static final String NOTIFICATION_TONE = "notification_tone";

    private EditText mName;
    private EditText mPhone;
    private TextView mRingtone;
    private Uri mContactUri;
    /**
     * Stays -1 until a contact is loaded; save treats -1 as a new contact and inserts a raw
     * contact.
     */
    private long mRawContactId = -1;
    /**
     * For both ids, -1 means no row yet, and save inserts one only when the field has text.
     */
    private long mNameDataId = -1;
    private long mPhoneDataId = -1;
    /**
     * Null means the default (no custom ringtone), an empty string means silent, and anything else
     * is a ringtone URI.
     */
    private String mRingtoneUri;
    private final Cust mCust = new Cust();
    private final HwCustRingtoneEditorView mRingtoneCust =
            (HwCustRingtoneEditorView) HwCustUtilsF.createObj(HwCustRingtoneEditorView.class);
    private HwTextView mNotificationTone;
    /** The notification tone rows of the contact (one per raw contact that has one). */
    private final ArrayList<ValuesDelta> mNotificationToneRows = new ArrayList<>();
    /**
     * Starts as an empty row with no id, so save inserts it only once it holds a tone; loadContact
     * replaces it with the first loaded row.
     */
    private ValuesDelta mNotificationToneValues = ValuesDelta.fromAfter(new ContentValues());

    /**
     * Hooks of the customised editor: the notification tone in place before the current pick.
     */
    public static class Cust {
        /**
         * The tone in place before the current pick, as last passed to
         * markPreviousNotificationTone.
         */
        private String mPreviousNotificationTone;

        public void markPreviousNotificationTone(String uriString) {
            mPreviousNotificationTone = uriString;
        }
    }

    public Cust getCust() {
        return mCust;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_editor_fragment, container, false);
        mName = view.findViewById(R.id.editor_name);
        mPhone = view.findViewById(R.id.editor_phone);
        mRingtone = view.findViewById(R.id.editor_ringtone);
        mRingtone.setOnClickListener(v -> pickRingtone());
        mNotificationTone = view.findViewById(R.id.editor_notification_tone);
        view.findViewById(R.id.editor_cancel).setOnClickListener(v -> requireActivity().finish());
        view.findViewById(R.id.editor_save).setOnClickListener(v -> save());
        Intent intent = requireActivity().getIntent();
        // Only an edit intent with data loads an existing contact; anything else starts a new one.
        if (Intent.ACTION_EDIT.equals(intent.getAction()) && intent.getData() != null) {
            loadContact(intent.getData());
        }
        // The arguments prefill the fields only on first creation, and after loading, so they
        // override the loaded values.
        if (savedInstanceState == null) {
            Bundle extras = getArguments();
            if (extras != null) {
                if (extras.getString(ContactsContract.Intents.Insert.NAME) != null) {
                    mName.setText(extras.getString(ContactsContract.Intents.Insert.NAME));
                }
                if (extras.getString(ContactsContract.Intents.Insert.PHONE) != null) {
                    // An added number goes into a new row, the existing one is kept.
                    mPhone.setText(extras.getString(ContactsContract.Intents.Insert.PHONE));
                    mPhoneDataId = -1;
                }
            }
        }
        updateRingtoneTitle();
        // The tone row shows only where the customised view accepts the tone mimetype, and it
        // starts with the value read back from the working value and rows.
        if (isNotificationToneShown()) {
            mNotificationTone.setVisibility(View.VISIBLE);
            mNotificationTone.setOnClickListener(v -> pickNotificationTone());
            mRingtoneCust.setCustomNotificationTone(getContext(), mNotificationToneValues, mNotificationToneRows,
                    mNotificationTone, mRingtoneCust.getCustomNotificationTone(getContext(),
                            mNotificationToneValues, mNotificationToneRows));
        }
        return view;
    }

    private boolean isNotificationToneShown() {
        return mRingtoneCust.isForNotification(new DataKind(NOTIFICATION_TONE_MIMETYPE));
    }

    private void loadContact(Uri uri) {
        // Resolves the given URI to the current contact URI; null leaves the editor as a new
        // contact.
        Uri contactUri = Contacts.lookupContact(requireContext().getContentResolver(), uri);
        if (contactUri == null) {
            return;
        }
        mContactUri = contactUri;
        long contactId = ContentUris.parseId(contactUri);
        // Rows come in Data._ID order: the first name row and the first phone row are taken, every
        // tone row is kept, and mRawContactId ends as the raw contact of the last row read. For
        // name 5 on raw 2, phone 7 on raw 2 and phone 9 on raw 3, the fields show rows 5 and 7 and
        // mRawContactId is 3.
        try (Cursor c = requireContext().getContentResolver().query(Data.CONTENT_URI,
                new String[]{Data._ID, Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.DATA1},
                Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + " IN (?,?,?)",
                new String[]{String.valueOf(contactId), StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE,
                        NOTIFICATION_TONE_MIMETYPE},
                Data._ID)) {
            while (c != null && c.moveToNext()) {
                mRawContactId = c.getLong(1);
                if (StructuredName.CONTENT_ITEM_TYPE.equals(c.getString(2)) && mNameDataId < 0) {
                    mNameDataId = c.getLong(0);
                    mName.setText(c.getString(3));
                } else if (Phone.CONTENT_ITEM_TYPE.equals(c.getString(2)) && mPhoneDataId < 0) {
                    mPhoneDataId = c.getLong(0);
                    mPhone.setText(c.getString(3));
                } else if (NOTIFICATION_TONE_MIMETYPE.equals(c.getString(2))) {
                    ContentValues values = new ContentValues();
                    values.put(Data._ID, c.getLong(0));
                    values.put(Data.RAW_CONTACT_ID, c.getLong(1));
                    values.put(NOTIFICATION_TONE, c.getString(3));
                    // Kept as before-values holding id, raw contact and tone, the shape that the
                    // customised view and save read.
                    mNotificationToneRows.add(ValuesDelta.fromBefore(values));
                }
            }
        }
        // The ringtone is read from the contact row, not from the raw contact.
        try (Cursor c = requireContext().getContentResolver().query(contactUri,
                new String[]{Contacts.CUSTOM_RINGTONE}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                mRingtoneUri = c.getString(0);
            }
        }
        // The first loaded tone row becomes the value that the picker and the view work on.
        if (!mNotificationToneRows.isEmpty()) {
            mNotificationToneValues = mNotificationToneRows.get(0);
        }
    }

    private void pickNotificationTone() {
        // The tone in place is recorded before the pick starts, and then the customised view
        // handles the click.
        String existing = mNotificationToneValues.getAsString(NOTIFICATION_TONE);
        mRingtoneCust.markPreviousNotificationTone(requireActivity(), existing);
        mRingtoneCust.handleNotificationToneOnClick(requireActivity(), existing);
    }

    private void pickRingtone() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        // Passing the current ringtone lets the picker show it selected; the extra is null when no
        // custom ringtone is set.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                mRingtoneUri == null ? null : Uri.parse(mRingtoneUri));
        try {
            startActivityForResult(intent, REQUEST_CODE_PICK_RINGTONE);
        } catch (android.content.ActivityNotFoundException e) {
            // Without a picker app, only a toast is shown.
            Toast.makeText(getContext(), R.string.quickcontact_missing_app_Toast, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_RINGTONE && resultCode == Activity.RESULT_OK && data != null) {
            Uri picked = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // Silent comes back as no URI and is kept as an empty string; the default is stored as no custom ringtone.
            mRingtoneUri = picked == null ? "" : RingtoneManager.isDefault(picked) ? null : picked.toString();
            updateRingtoneTitle();
        } else if (requestCode == REQUEST_CODE_PICK_NOTIFICATION_TONE && resultCode == Activity.RESULT_OK
                && data != null) {
            Uri picked = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // Silent comes back as no URI and is kept as "-1"; the default is no tone of its own.
            String uriString = picked == null ? "-1" : RingtoneManager.isDefault(picked) ? "" : picked.toString();
            // The mapped string goes to the customised view together with the working value and
            // the rows that save later reads.
            mRingtoneCust.setCustomNotificationTone(getContext(), mNotificationToneValues, mNotificationToneRows,
                    mNotificationTone, uriString);
        }
    }

    private void updateRingtoneTitle() {
        String title = null;
        // No URI, no matching ringtone or an empty title all show the default ringtone label.
        android.media.Ringtone ringtone = mRingtoneUri == null ? null
                : RingtoneManager.getRingtone(getContext(), Uri.parse(mRingtoneUri));
        if (ringtone != null) {
            title = ringtone.getTitle(getContext());
        }
        mRingtone.setText(TextUtils.isEmpty(title) ? getString(R.string.default_ringtone) : title);
    }

    private void save() {
        String name = mName.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();
        Activity activity = requireActivity();
        // With both fields empty, the activity closes without writing anything or setting a
        // result.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(phone)) {
            activity.finish();
            return;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        boolean isNew = mRawContactId < 0;
        // The raw contact operation must stay at index 0: new data rows back-reference it, and
        // results[0] gives the new raw contact's id. It has no account and carries the ringtone.
        if (isNew) {
            ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, null)
                    .withValue(RawContacts.ACCOUNT_NAME, null)
                    .withValue(RawContacts.CUSTOM_RINGTONE, mRingtoneUri)
                    .build());
        } else {
            // An existing raw contact only gets its ringtone updated here.
            ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(RawContacts.CONTENT_URI, mRawContactId))
                    .withValue(RawContacts.CUSTOM_RINGTONE, mRingtoneUri)
                    .build());
        }
        addDataOperation(ops, isNew, mNameDataId, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name);
        addDataOperation(ops, isNew, mPhoneDataId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, phone);
        if (isNotificationToneShown()) {
            // Without loaded tone rows, the single working value is saved, and inserted only when
            // it holds a tone; otherwise each loaded row is updated or deleted by its own id.
            for (ValuesDelta values : mNotificationToneRows.isEmpty()
                    ? java.util.Collections.singletonList(mNotificationToneValues) : mNotificationToneRows) {
                addDataOperation(ops, isNew, values.getId() == null ? -1 : values.getId(), NOTIFICATION_TONE_MIMETYPE,
                        Data.DATA1, values.getAsString(NOTIFICATION_TONE));
            }
        }
        try {
            android.content.ContentProviderResult[] results =
                    activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            // For a new contact the id comes from the URI of the first result.
            long rawContactId = isNew ? ContentUris.parseId(results[0].uri) : mRawContactId;
            Uri contactUri = RawContacts.getContactLookupUri(activity.getContentResolver(),
                    ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId));
            // The contact-level ringtone is written as well, except when it is the default null.
            if (contactUri != null && mRingtoneUri != null) {
                android.content.ContentValues values = new android.content.ContentValues();
                values.put(Contacts.CUSTOM_RINGTONE, mRingtoneUri);
                activity.getContentResolver().update(contactUri, values, null, null);
            }
            // The result carries the lookup URI, or the URI loaded earlier when none resolves; for
            // a new contact that earlier URI is null.
            activity.setResult(Activity.RESULT_OK, new Intent().setData(contactUri != null ? contactUri : mContactUri));
            activity.finish();
        } catch (RemoteException | OperationApplicationException | RuntimeException e) {
            // Any failure logs only the exception class, shows a toast and leaves the editor open.
            HwLog.e(TAG, false, "save contact failed: " + e.getClass().getSimpleName());
            Toast.makeText(activity, R.string.contact_save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A field of an existing row is updated (or its row removed when cleared); a new value gets a
     * row of the raw contact, which for a new contact is the one inserted first in the batch.
     */
    private void addDataOperation(ArrayList<ContentProviderOperation> ops, boolean isNew, long dataId,
            String mimeType, String column, String value) {
        // For example, name row 5 cleared gives a delete of row 5 and changed gives an update of
        // its column; row -1 with text gives an insert, and row -1 with no text adds nothing.
        if (dataId >= 0) {
            Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, dataId);
            ops.add(TextUtils.isEmpty(value) ? ContentProviderOperation.newDelete(uri).build()
                    : ContentProviderOperation.newUpdate(uri).withValue(column, value).build());
            return;
        }
        if (TextUtils.isEmpty(value)) {
            return;
        }
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValue(Data.MIMETYPE, mimeType)
                .withValue(column, value);
        if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
            // New phone rows are stored as mobile numbers.
            builder.withValue(Phone.TYPE, Phone.TYPE_MOBILE);
        }
        if (isNew) {
            // Back reference 0 fills RAW_CONTACT_ID with the id from the first operation's result.
            builder.withValueBackReference(Data.RAW_CONTACT_ID, 0);
        } else {
            builder.withValue(Data.RAW_CONTACT_ID, mRawContactId);
        }
        ops.add(builder.build());
    }
}
