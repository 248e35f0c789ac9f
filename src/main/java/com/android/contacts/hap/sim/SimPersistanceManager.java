/*
 * Abstract contract for storing SIM contacts, covering insert, delete by contact or by slot and
 * key, saving a RawContactDeltaList, and reading cursor rows or Entity data as SimContact objects;
 * it holds no state and subclasses supply all behavior.
 */
package com.android.contacts.hap.sim;

import android.content.Entity;
import android.database.Cursor;
import android.net.Uri;

import com.android.contacts.model.RawContactDeltaList;

import java.util.List;

public abstract class SimPersistanceManager {

    public abstract Uri insert(SimContact contact, boolean isPhoneAccount);

    public abstract int delete(SimContact contact);

    public abstract int delete(String slotId, String key);

    public abstract int save(RawContactDeltaList sim);

    public abstract Cursor queryAll();

    public abstract SimContact getContact(Cursor cursor);

    /**
     * Returns nothing, so results go into the caller-supplied list.
     */
    public abstract void getSimContacts(Entity entity, List<SimContact> simList);

    public abstract void getContacts(Entity entity, List<SimContact> simList);

    public abstract void performHealthCheck(String mSlotId);

}
