// Stand-in for the UI kit's blur switch (the maker's UI kit, not served anywhere): the renderer of
// the blur is not here, so a switch only remembers the grade and view it was made for.
package com.hihonor.uikit.hnblurswitch.widget;

import android.content.Context;
import android.view.View;

public class HnBlurSwitch {
    private final int mBlurGrade;
    private final View mBlurView;

    public HnBlurSwitch(Context context, int blurGrade, View blurView) {
        mBlurGrade = blurGrade;
        mBlurView = blurView;
    }

    public int getBlurGrade() {
        return mBlurGrade;
    }

    public View getBlurView() {
        return mBlurView;
    }
}
