package com.android.contacts.activities;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * The screen of the contacts a voice search found; a contact's detail opens in its right pane.
 */
public class VoiceSearchResultActivity extends AppCompatActivity {
    public FragmentManager getFrameFragmentManager() {
        return getSupportFragmentManager();
    }
}
