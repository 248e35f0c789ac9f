package com.android.contacts.hap.sim;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.android.contacts.model.account.AccountType;
import com.android.contacts.model.dataitem.DataKind;

import java.util.HashMap;
import java.util.Map;

/**
 * The account of the contacts on one slot's SIM card: it holds only the kinds of data that the
 * card's records have room for.
 */
public class SimAccountType extends AccountType {
    /** The display name, which a SIM record stores in place of the name's parts. */
    private static final String MIME_DISPLAY_NAME = "#displayName";
    /** The contact's ringtone, kept by the phone for the SIM contact. */
    private static final String MIME_RINGTONE = "#ringtone";

    protected boolean mIsWritable;

    private final Map<String, DataKind> mKinds = new HashMap<>();

    public SimAccountType(SimConfig config, int slotId, String accountName) throws DefinitionException {
        super(slotId == 1 ? "com.android.hihonor.secondsim" : "com.android.hihonor.sim", null);
        if (slotId != 0 && slotId != 1) {
            throw new DefinitionException("No SIM slot " + slotId + " for " + accountName);
        }
    }

    private void addKind(String mimeType) {
        mKinds.put(mimeType, new DataKind(mimeType));
    }

    protected void addDataKindStructuredName(Context context) {
        addKind(StructuredName.CONTENT_ITEM_TYPE);
    }

    protected void addDataKindDisplayName(Context context) {
        addKind(MIME_DISPLAY_NAME);
    }

    protected void addDataKindPhone(Context context) {
        addKind(Phone.CONTENT_ITEM_TYPE);
    }

    protected void addDataKindEmail(Context context) {
        addKind(Email.CONTENT_ITEM_TYPE);
    }

    protected void addRingtone() {
        addKind(MIME_RINGTONE);
    }

    @Override
    public DataKind getKindForMimetype(String mimeType) {
        return mKinds.get(mimeType);
    }

    @Override
    public boolean areContactsWritable() {
        return mIsWritable;
    }
}
