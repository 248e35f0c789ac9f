package com.android.contacts.preference;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.android.contacts.hap.activities.ContactsRecycleActivity;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;

/**
 * The "organise contacts" page of the settings: the recently deleted contacts.
 */
public class OrganizeContactsFragment extends ContactsPreferenceFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_organize_contacts);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        if ("contacts_recycle_bin".equals(preference.getKey())) {
            ActivityStartHelper.startActivity(getContext(), new Intent(getContext(), ContactsRecycleActivity.class));
            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }
}
