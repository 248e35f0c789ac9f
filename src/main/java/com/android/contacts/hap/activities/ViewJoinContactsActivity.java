/*
 * Hosts the fragment for joined contacts. After the permission check passes, it inflates the
 * layout, looks up the fragment declared in it, sets up an up-enabled action bar, and passes
 * service completion callbacks to the fragment.
 */
package com.android.contacts.hap.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.android.contacts.ContactsActivity;
import com.android.contacts.activities.RequestPermissionsActivity;
import com.android.contacts.hap.list.ViewJoinedContactsFragment;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.HelpUtils;

public class ViewJoinContactsActivity extends ContactsActivity {
    private ViewJoinedContactsFragment mFragement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the permission activity is launched, this one finishes and returns before any layout
        // or fragment exists.
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(this);
            return;
        }

        setContentView(R.layout.join_contacts_activity);
        // mFragement stays null unless the layout's join_fragment is a ViewJoinedContactsFragment.
        if (getSupportFragmentManager()
                .findFragmentById(R.id.join_fragment) instanceof ViewJoinedContactsFragment) {
            mFragement = (ViewJoinedContactsFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.join_fragment);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.join_contacts));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation finishes this activity instead of going to a parent activity.
        if (id == android.R.id.home) {
            HelpUtils.finishActivitySafely(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onServiceCompleted(Intent callbackIntent) {
        // Forwarding relies on onCreate having found the fragment. It is null if the permission
        // path returned early or the lookup failed.
        mFragement.onServiceCompleted(callbackIntent);
    }
}
