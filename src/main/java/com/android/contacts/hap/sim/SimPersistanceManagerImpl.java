package com.android.contacts.hap.sim;

import android.content.ContentValues;
import android.content.Context;
import android.content.Entity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.android.contacts.model.RawContactDelta;
import com.android.contacts.model.RawContactDeltaList;
import com.android.contacts.model.ValuesDelta;
import com.android.contacts.util.HwLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone book of one slot's SIM card, as the SIM provider serves it: records read and written
 * as SimContacts. A SIM contact in the phone's contacts keeps its record's file id in SYNC1 and
 * its record index in SYNC2.
 */
public class SimPersistanceManagerImpl extends SimPersistanceManager {
    private static final String TAG = "SimPersistanceManager";

    private final Context mContext;
    private final int mSlotId;

    SimPersistanceManagerImpl(Context context, int slotId) {
        mContext = context;
        mSlotId = slotId;
    }

    @Override
    public Uri insert(SimContact contact, boolean isPhoneAccount) {
        return mContext.getContentResolver().insert(SimFactoryManager.getProviderUri(mSlotId), contact.toValues());
    }

    @Override
    public int delete(SimContact contact) {
        return delete(String.valueOf(mSlotId), contact.index);
    }

    /**
     * Deletes the record of index key from the SIM of slot slotId.
     */
    @Override
    public int delete(String slotId, String key) {
        try {
            return mContext.getContentResolver().delete(SimFactoryManager.getProviderUri(Integer.parseInt(slotId)),
                    "index='" + Integer.parseInt(key) + "'", null);
        } catch (NumberFormatException e) {
            HwLog.w(TAG, "delete: no record " + key + " on SIM " + slotId);
            return 0;
        }
    }

    /**
     * Writes the edited SIM contacts to the card: new ones as new records, the others over their
     * records. Returns the number of records written.
     */
    @Override
    public int save(RawContactDeltaList sim) {
        int saved = 0;
        for (RawContactDelta delta : sim) {
            ValuesDelta values = delta.getValues();
            SimContact contact = create(values.getAsString(RawContacts.SYNC1), values.getAsString(RawContacts.SYNC2),
                    strings(delta.getMimeEntries(StructuredName.CONTENT_ITEM_TYPE), StructuredName.DISPLAY_NAME),
                    strings(delta.getMimeEntries(Phone.CONTENT_ITEM_TYPE), Phone.NUMBER),
                    strings(delta.getMimeEntries(Email.CONTENT_ITEM_TYPE), Email.ADDRESS));
            if (values.isInsert()) {
                saved += insert(contact, false) == null ? 0 : 1;
            } else {
                saved += update(contact);
            }
        }
        return saved;
    }

    /**
     * The SIM provider picks the record to change by its present name and number.
     */
    private int update(SimContact contact) {
        try (Cursor cursor = queryAll()) {
            while (cursor != null && cursor.moveToNext()) {
                SimContact old = getContact(cursor);
                if (contact.index != null && contact.index.equals(old.index)) {
                    ContentValues values = new ContentValues();
                    values.put("tag", old.name);
                    values.put("number", old.number);
                    values.put("index", old.index);
                    values.put("newTag", contact.name);
                    values.put("newNumber", contact.number);
                    values.put("newEmails", contact.emails);
                    values.put("newAnrs", contact.anrs);
                    return mContext.getContentResolver().update(SimFactoryManager.getProviderUri(mSlotId), values,
                            null, null);
                }
            }
        }
        return 0;
    }

    @Override
    public Cursor queryAll() {
        return mContext.getContentResolver().query(SimFactoryManager.getProviderUri(mSlotId), null, null, null, null);
    }

    @Override
    public SimContact getContact(Cursor cursor) {
        return new SimContact(string(cursor, "name"), string(cursor, "number"), string(cursor, "emails"),
                string(cursor, "anrs"), string(cursor, "efid"), string(cursor, "index"));
    }

    /**
     * The SIM contact that a raw contact of a SIM account stands for, with its record's place.
     */
    @Override
    public void getSimContacts(Entity entity, List<SimContact> simList) {
        ContentValues raw = entity.getEntityValues();
        simList.add(create(raw.getAsString(RawContacts.SYNC1), raw.getAsString(RawContacts.SYNC2), entity));
    }

    /**
     * A raw contact of any account as a new record for the SIM.
     */
    @Override
    public void getContacts(Entity entity, List<SimContact> simList) {
        simList.add(create(null, null, entity));
    }

    /**
     * Logs whether the SIM's phone book answers, and how many records it holds.
     */
    @Override
    public void performHealthCheck(String mSlotId) {
        try (Cursor cursor = mContext.getContentResolver().query(
                SimFactoryManager.getProviderUri(Integer.parseInt(mSlotId)), null, null, null, null)) {
            HwLog.i(TAG, "SIM " + mSlotId + " phone book: " + (cursor == null ? "none" : cursor.getCount() + " records"));
        } catch (RuntimeException e) {
            HwLog.e(TAG, "SIM " + mSlotId + " phone book can't be read");
        }
    }

    private static SimContact create(String efid, String index, Entity entity) {
        List<String> names = new ArrayList<>();
        List<String> numbers = new ArrayList<>();
        List<String> emails = new ArrayList<>();
        for (Entity.NamedContentValues row : entity.getSubValues()) {
            String mimeType = row.values.getAsString(Data.MIMETYPE);
            if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                names.add(row.values.getAsString(StructuredName.DISPLAY_NAME));
            } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                numbers.add(row.values.getAsString(Phone.NUMBER));
            } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                emails.add(row.values.getAsString(Email.ADDRESS));
            }
        }
        return create(efid, index, names, numbers, emails);
    }

    /**
     * A SIM record holds one name and one number; further numbers go into its additional numbers.
     */
    private static SimContact create(String efid, String index, List<String> names, List<String> numbers,
            List<String> emails) {
        return new SimContact(names.isEmpty() ? null : names.get(0), numbers.isEmpty() ? null : numbers.get(0),
                emails.isEmpty() ? null : TextUtils.join(",", emails),
                numbers.size() < 2 ? null : TextUtils.join(",", numbers.subList(1, numbers.size())), efid, index);
    }

    private static List<String> strings(List<ValuesDelta> rows, String column) {
        List<String> strings = new ArrayList<>();
        if (rows != null) {
            for (ValuesDelta row : rows) {
                strings.add(row.getAsString(column));
            }
        }
        return strings;
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
