/*
 * Wraps an optional HwFragmentLayout. The constructor keeps the view only when it is null or an
 * HwFragmentLayout, and the callback and refresh methods return quietly while no layout is held.
 */
package com.android.contacts.hwsdk;

import android.view.View;

import com.hihonor.contacts.widget.HwFragmentLayout;

public class HwFragmentLayoutF {
    private HwFragmentLayout mHwFragmentLayout = null;

    public HwFragmentLayoutF(View view) {
        // Any other view type leaves the field null instead of failing the cast, so
        // getHwFragmentLayout then returns null.
        if (view == null || view instanceof HwFragmentLayout) {
            mHwFragmentLayout = (HwFragmentLayout) view;
        }
    }

    public HwFragmentLayout getHwFragmentLayout() {
        return mHwFragmentLayout;
    }

    public void setFragmentLayoutCallback(final HwFragmentLayoutCallbackF callbackF) {
        if (mHwFragmentLayout == null) {
            return;
        }
        mHwFragmentLayout.setFragmentLayoutCallback(callbackF);
    }

    public void updateAppWidthAndRefresh() {
        if (mHwFragmentLayout == null) {
            return;
        }
        mHwFragmentLayout.updateAppWidthAndRefresh();
    }

    /**
     * Extends the layout's callback interface, so an implementation of this type can be passed
     * directly to setFragmentLayoutCallback.
     */
    public static interface HwFragmentLayoutCallbackF
            extends HwFragmentLayout.HwFragmentLayoutCallback {
    }

}
