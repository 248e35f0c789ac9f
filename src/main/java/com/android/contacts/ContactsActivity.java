package com.android.contacts;

import android.content.Intent;

import com.android.contacts.activities.BaseActivity;

/**
 * Base of the screens that send work to the contact save service and hear back when it is done.
 */
public class ContactsActivity extends BaseActivity {
    /**
     * The save service finished a request of this screen; the callback intent says which.
     */
    public void onServiceCompleted(Intent callbackIntent) {
    }
}
