package com.hihonor.uikit.hwviewpager.widget;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Stand-in for the UI kit's fragment pager adapter: AndroidX FragmentPagerAdapter.
 */
public abstract class HwFragmentPagerAdapter extends FragmentPagerAdapter {
    public HwFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
