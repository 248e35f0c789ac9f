package com.android.contacts.hap.delete;

/**
 * Deleting contacts that also live on a SIM card.
 */
public class ExtendedContactSaveService {
    /**
     * Where a SIM contact is stored: its elementary file id and record index on the card of the
     * given account type.
     */
    public static class EfidIndexObject {
        public String efid;
        public String index;
        public String accountType;
    }
}
