package com.android.contacts.list;

/**
 * What a contact picking screen was asked for; handed from the screen to its list fragment.
 */
public class ContactsRequest {
}
