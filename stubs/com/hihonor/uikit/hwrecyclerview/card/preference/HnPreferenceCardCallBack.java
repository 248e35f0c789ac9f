package com.hihonor.uikit.hwrecyclerview.card.preference;

/**
 * Stand-in for the UI kit's card preference callback: what a card preference tells its adapter.
 */
public interface HnPreferenceCardCallBack {
    int getCardType();

    int getGroupType();

    int getDividerPaddingStart();

    int getDividerPaddingEnd();
}
