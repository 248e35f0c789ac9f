package com.android.contacts.activities;

import android.os.Bundle;

import com.android.contacts.editor.ContactEditorFragment;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.HelpUtils;

/**
 * Creates a contact (ACTION_INSERT, with the name and number of the intent's extras) or edits one
 * (ACTION_EDIT on a contact, the extras added to it; the picker sends insert-or-edit here). The editor
 * fragment sits at R.id.contact_editor_fragment.
 */
public class ContactEditorActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(this);
            return;
        }
        setContentView(R.layout.contact_editor_activity);
        if (getSupportFragmentManager().findFragmentById(R.id.contact_editor_fragment) == null) {
            ContactEditorFragment fragment = new ContactEditorFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.contact_editor_fragment, fragment).commitNow();
        }
    }
}
