package com.hihonor.uikit.hwrecyclerview.widget;

/**
 * Stand-in for the UI kit's linked-view callback: the state and height of a header whose
 * scrolling a recycler view links to its own.
 */
public interface HwLinkedViewCallBack {
    int linkedViewState();

    int linkedViewHeight();
}
