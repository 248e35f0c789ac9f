/*
 * A title bar that inflates its own child layout into itself, then shows a title, a back icon and
 * an optional close icon. The close icon finishes the hosting Activity by itself, while the back
 * icon's click handling is left to setBackClickListener.
 */
package com.hihonor.hm.h5.container;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleView extends LinearLayout {

    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivClose;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.container_title_view_layout, this);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener((v) -> {
            // If the view's context is not an Activity, such as a wrapped context, a click on the
            // close icon does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        // Mirrors the back arrow in right-to-left layouts so it points toward the start edge; this
        // is checked once, at construction.
        if (isRTL()) {
            ivBack.setScaleX(-1);
        } else {
            ivBack.setScaleX(1);
        }
    }

    private boolean isRTL() {
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public void setTitle(CharSequence title, boolean hasCloseIcon) {
        tvTitle.setText(title);
        // GONE takes the close icon out of the layout rather than just hiding it.
        ivClose.setVisibility(hasCloseIcon ? View.VISIBLE : View.GONE);
    }

    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setBackImg(int resId) {
        // 0 means no resource, so the current icon is kept; setCloseImg follows the same rule.
        if (resId != 0) {
            ivBack.setImageResource(resId);
        }
    }

    public void setCloseImg(int resId) {
        if (resId != 0) {
            ivClose.setImageResource(resId);
        }
    }

    public void setBackClickListener(OnClickListener listener) {
        ivBack.setOnClickListener(listener);
    }
}
