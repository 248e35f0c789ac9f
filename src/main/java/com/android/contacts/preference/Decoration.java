package com.android.contacts.preference;

/**
 * A preference that draws its card dividers itself: above it, below it, or both.
 */
public interface Decoration {
    void setIsAllowDividerAbove(boolean isAllow);

    void setIsAllowDividerBelow(boolean isAllow);
}
