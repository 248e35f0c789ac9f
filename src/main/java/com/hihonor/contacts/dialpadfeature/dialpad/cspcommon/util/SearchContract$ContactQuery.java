package com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util;

/**
 * Contract for ContactQuery class.
 */
public class SearchContract$ContactQuery {
    /**
     * Both projections have the same length and order, so a column position means the same in
     * either; only positions 1 (display name) and 8 (sort key) differ. raw_contact_id sits at 7, 9
     * and 14, and removing one shifts every later position.
     */
    public static final String[] CONTACTS_SEARCH_PROJECTION_PRIMARY = {
            "contact_id",
            "display_name",
            "contact_presence",
            "contact_status",
            "photo_id",
            "photo_thumb_uri",
            "lookup",
            "raw_contact_id",
            "sort_key",
            "raw_contact_id",
            "times_contacted",
            "company",
            "starred",
            "is_camcard",
            "raw_contact_id",
            "number_ori",
            "organization_ori",
            "nick_name_ori",
            "email_ori",
            "address_ori",
            "note_ori",
            "im_ori"
    };
    public static final String[] CONTACTS_SEARCH_PROJECTION_ALTERNATIVE = {
            "contact_id",
            "display_name_alt",
            "contact_presence",
            "contact_status",
            "photo_id",
            "photo_thumb_uri",
            "lookup",
            "raw_contact_id",
            "sort_key_alt",
            "raw_contact_id",
            "times_contacted",
            "company",
            "starred",
            "is_camcard",
            "raw_contact_id",
            "number_ori",
            "organization_ori",
            "nick_name_ori",
            "email_ori",
            "address_ori",
            "note_ori",
            "im_ori"
    };
}
