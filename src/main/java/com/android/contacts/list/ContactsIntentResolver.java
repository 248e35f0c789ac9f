package com.android.contacts.list;

import android.app.Activity;
import android.content.Intent;

/**
 * Turns the intent a picker was started with into the request its list answers.
 */
public class ContactsIntentResolver {
    public ContactsIntentResolver(Activity context) {
    }

    public ContactsRequest resolveIntent(Intent intent) {
        ContactsRequest request = new ContactsRequest();
        if ("hihonor.intent.action.HAP_PICK_CONTACTS_FOR_SHARE".equals(intent.getAction())) {
            request.setActionCode(ContactsRequest.ACTION_PICK_CONTACTS_FOR_SHARE);
        }
        return request;
    }
}
