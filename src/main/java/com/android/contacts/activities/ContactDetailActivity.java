package com.android.contacts.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.contacts.detail.ContactInfoSplitScreenFragment;
import com.hihonor.contacts.R;

/**
 * The contact detail screen: a contact's numbers and emails and its calls, opened from the
 * contact list, the call log and the dial pad. The intent's data is the contact; without one the
 * extras name the number of a call log entry.
 */
public class ContactDetailActivity extends AppCompatActivity {
    /**
     * The same screen, started by the split dialer over its own window.
     */
    public static class TranslucentActivity extends ContactDetailActivity {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_detail_activity);
        if (savedInstanceState == null) {
            // The translucent screen opened over the split dialer shows the split page, with its own top bar.
            ContactInfoFragment fragment = this instanceof TranslucentActivity
                    ? new ContactInfoSplitScreenFragment() : new ContactInfoFragment();
            fragment.setIntent(getIntent());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contact_detail_container, fragment).commit();
        }
    }
}
