// Stand-in for the UI kit's blur view provider (the maker's UI kit, not served anywhere): what a
// view offers to be blurred.
package com.hihonor.uikit.hnblurswitch.widget;

import android.content.Context;
import android.view.View;

public interface IBlurView {
    HnBlurSwitch createBlurSwitch(Context context, int blurGrade, View blurView);

    int getBlurGrade(Context context);

    View getBlurView();

    void onBlur(HnBlurSwitch blurSwitch, boolean enabled);
}
