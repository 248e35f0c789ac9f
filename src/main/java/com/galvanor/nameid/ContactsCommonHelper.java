/*
 * Builds SQL selection strings for contacts queries that leave out contacts belonging to the
 * call-protect account type. Both methods AND the caller's clause with a subquery over
 * view_raw_contacts and differ only in the column matched: _id in one, contact_id in the other.
 */
package com.galvanor.nameid;

import android.text.TextUtils;

public class ContactsCommonHelper {

    public static String getSearchATTCallProtectAccount() {
        return "com.att.callprotect.account";
    }

    public static String adjustSelection(String selection) {
        StringBuilder selectionSB = new StringBuilder();
        // Parentheses stop an OR in the caller's clause from binding across the added AND, e.g.
        // "a=1 OR b=2" becomes "(a=1 OR b=2) AND _id IN (...)". Null or empty input yields the
        // subquery alone.
        if (!TextUtils.isEmpty(selection)) {
            selectionSB.append("(");
            selectionSB.append(selection);
            selectionSB.append(")");
            selectionSB.append(" AND ");
        } else if (selection == null) {
            selectionSB.append("");
        }
        selectionSB.append("_id IN (SELECT contact_id FROM view_raw_contacts WHERE account_type !='com.att.callprotect.account')");
        return selectionSB.toString();
    }

    public static String adjustSelectionWithContactId(String selection) {
        StringBuilder selectionSB = new StringBuilder();
        if (!TextUtils.isEmpty(selection)) {
            selectionSB.append("(");
            selectionSB.append(selection);
            selectionSB.append(")");
            selectionSB.append(" AND ");
        } else if (selection == null) {
            selectionSB.append("");
        }
        selectionSB.append("contact_id IN (SELECT contact_id FROM view_raw_contacts WHERE account_type !='com.att.callprotect.account')");
        return selectionSB.toString();
    }
}
