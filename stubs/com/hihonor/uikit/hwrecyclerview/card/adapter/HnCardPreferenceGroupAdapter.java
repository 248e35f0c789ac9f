package com.hihonor.uikit.hwrecyclerview.card.adapter;

import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;

/**
 * Stand-in for the UI kit's card preference adapter: AndroidX PreferenceGroupAdapter.
 */
public class HnCardPreferenceGroupAdapter extends PreferenceGroupAdapter {
    public HnCardPreferenceGroupAdapter(PreferenceGroup preferenceGroup) {
        super(preferenceGroup);
    }
}
