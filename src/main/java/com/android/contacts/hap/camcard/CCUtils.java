package com.android.contacts.hap.camcard;

import android.content.Intent;

/**
 * Entry points into the business-card recognition (CamCard) settings.
 */
public class CCUtils {
    public static final String ACTION_LANGUAGE_SETTINGS = "com.hihonor.contacts.camcard.action.LANGUAGE_SETTINGS";

    private CCUtils() {
    }

    /**
     * The screen choosing the languages that business cards are recognised in.
     */
    public static Intent createLangDialogActivityIntent() {
        return new Intent(ACTION_LANGUAGE_SETTINGS);
    }
}
