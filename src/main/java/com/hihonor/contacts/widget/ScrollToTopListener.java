package com.hihonor.contacts.widget;

/**
 * A listener to handle card scroll to top, when smooth scrollToTop end, call this method
 */
public interface ScrollToTopListener {
    /**
     * smooth  scrollToTop end
     */
    void onEndScrollToTop();
}
