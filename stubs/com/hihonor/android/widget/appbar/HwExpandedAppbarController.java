// Stand-in for the phone maker's framework class com.hihonor.android.widget.appbar.HwExpandedAppbarController (not served anywhere).
package com.hihonor.android.widget.appbar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.contacts.R;

/**
 * The maker's expanding app bar: a big title that collapses into the tool bar. Here the app bar
 * (layout hw_expanded_appbar) is a tool bar above the content; expanded it also shows the title large.
 */
public class HwExpandedAppbarController {
    public static final int STATUS_COLLAPSED = 0;
    public static final int STATUS_EXPANDED = 1;

    private final Activity mActivity;
    private View mRoot;
    private boolean mExpanded = true;
    private boolean mActive = true;

    public HwExpandedAppbarController(Activity activity) {
        mActivity = activity;
    }

    public int getLayoutRes(int style) {
        return R.layout.hw_expanded_appbar;
    }

    /** Inflates the content layout under the app bar of the given root (inflated from getLayoutRes). */
    public void setContentView(int layoutId, View root) {
        mRoot = root;
        ViewGroup content = root.findViewById(R.id.hw_expanded_appbar_content);
        LayoutInflater.from(mActivity).inflate(layoutId, content, true);
        updateTitle();
    }

    public void setTitle(String title) {
        if (getToolbar() != null) {
            getToolbar().setTitle(title);
        }
        TextView big = mRoot == null ? null : mRoot.findViewById(R.id.hw_expanded_appbar_title);
        if (big != null) {
            big.setText(title);
        }
    }

    public HwToolbar getToolbar() {
        return mRoot == null ? null : mRoot.findViewById(R.id.hwtoolbar);
    }

    public View getAppbar() {
        return mRoot == null ? null : mRoot.findViewById(R.id.hw_expanded_appbar);
    }

    public void setExpanded(boolean expanded, boolean animate) {
        mExpanded = expanded || !mActive;
        updateTitle();
    }

    /** An inactive app bar stays expanded. */
    public void setActived(boolean active) {
        mActive = active;
        if (!active) {
            mExpanded = true;
        }
        updateTitle();
    }

    public int getExpandedStatus() {
        return mExpanded ? STATUS_EXPANDED : STATUS_COLLAPSED;
    }

    public int getMaxVisibleHeight() {
        View appbar = getAppbar();
        if (appbar == null) {
            return 0;
        }
        View big = appbar.findViewById(R.id.hw_expanded_appbar_title);
        return getMinVisibleHeight() + (big == null ? 0 : big.getHeight());
    }

    public int getMinVisibleHeight() {
        return getToolbar() == null ? 0 : getToolbar().getHeight();
    }

    public int getCurrentVisibleHeight() {
        View appbar = getAppbar();
        return appbar == null || appbar.getVisibility() != View.VISIBLE ? 0 : appbar.getHeight();
    }

    /** Pulling the content down past its top expands the app bar. */
    public void notifyContentOverScroll(int distance) {
        if (distance > 0 && mActive) {
            setExpanded(true, true);
        }
    }

    public void setSubTitleBehavior(int behavior) {
    }

    private void updateTitle() {
        View big = mRoot == null ? null : mRoot.findViewById(R.id.hw_expanded_appbar_title);
        if (big != null) {
            big.setVisibility(mExpanded ? View.VISIBLE : View.GONE);
        }
    }
}
