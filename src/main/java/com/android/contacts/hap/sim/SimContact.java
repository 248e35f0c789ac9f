package com.android.contacts.hap.sim;

import android.content.ContentValues;

/**
 * One record of a SIM phone book: a name, a number, emails and additional numbers (each a
 * comma-separated list), and where the record lies on the card (file id and record index, null
 * for a record not yet written).
 */
public class SimContact {
    public final String name;
    public final String number;
    public final String emails;
    public final String anrs;
    public final String efid;
    public final String index;

    public SimContact(String name, String number, String emails, String anrs, String efid, String index) {
        this.name = name;
        this.number = number;
        this.emails = emails;
        this.anrs = anrs;
        this.efid = efid;
        this.index = index;
    }

    /**
     * The record's values as the SIM provider takes them on insert.
     */
    ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("tag", name);
        values.put("number", number);
        values.put("emails", emails);
        values.put("anrs", anrs);
        return values;
    }
}
