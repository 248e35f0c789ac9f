package com.android.contacts.preference;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.activities.ContactsRecycleActivity;
import com.android.contacts.hap.activities.ContactsRecycleBinActivity;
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
            // The phone's recycle mode picks the bin: "1" lists by deletion date, "2" is the syncing one.
            Class<?> bin = MagicFeatureManager.isSupportRecycle(getContext())
                    ? ContactsRecycleBinActivity.class : ContactsRecycleActivity.class;
            ActivityStartHelper.startActivity(getContext(), new Intent(getContext(), bin));
            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }
}
