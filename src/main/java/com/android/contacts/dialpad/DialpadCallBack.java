package com.android.contacts.dialpad;

/**
 * The dial pad as the customisation and feature hooks see it: its digits, its top button row and
 * its buttons.
 */
public interface DialpadCallBack {
    boolean isDigitsEmpty();

    String getDigitsText();

    void clearDigitsText();

    void changeDialerDigitsHeight();

    int getTableRow0VisibilityExcludeCallPlus();

    void setTableRow0Visible(int visible);

    void updateButtonStatesEx(boolean shouldResetEditText);

    void onVideoCallButtonClicked();
}
