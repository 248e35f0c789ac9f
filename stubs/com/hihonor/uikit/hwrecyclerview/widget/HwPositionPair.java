package com.hihonor.uikit.hwrecyclerview.widget;

/**
 * Stand-in for the UI kit's position pair: a first and last adapter position of a run.
 */
public class HwPositionPair {
    public final int first;
    public final int second;

    public HwPositionPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
