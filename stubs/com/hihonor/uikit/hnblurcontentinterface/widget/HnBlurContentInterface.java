package com.hihonor.uikit.hnblurcontentinterface.widget;

/**
 * Stand-in for the UI kit's blur-content interface: content that scrolls under a blurred bar.
 */
public interface HnBlurContentInterface {
    void scrollViewBy(int dx, int dy);
}
