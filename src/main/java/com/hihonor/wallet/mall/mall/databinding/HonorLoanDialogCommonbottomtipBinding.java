/*
 * Binds a common bottom-tip dialog's views to typed fields. bind looks up eleven required children
 * under a root view by resource ID and returns a binding only when every one is found. The lookups
 * run in a fixed order, with id updated before each one, so the thrown NullPointerException names
 * the first view that is absent. The root is cast to LinearLayout, so a root of another type
 * throws ClassCastException.
 */
package com.hihonor.wallet.mall.mall.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.wallet.mall.mall.R;

public final class HonorLoanDialogCommonbottomtipBinding {
    public final ConstraintLayout layoutContent;
    public final NestedScrollView layoutScrollview;
    public final LinearLayoutCompat llCancelAndSave;
    /**
     * The root is held privately, and the child views are exposed as public final fields.
     */
    private final LinearLayout rootView;
    public final RelativeLayout rlTitle;
    public final HwButton tvCancel;
    public final TextView tvContent;
    public final TextView tvDesc;
    public final HwButton tvSave;
    public final TextView tvSubTitle;
    public final TextView tvTitle;
    /**
     * Bound as a plain View, so only generic View methods apply without a cast.
     */
    public final View viewLine;

    private HonorLoanDialogCommonbottomtipBinding(LinearLayout rootView, ConstraintLayout layoutContent, NestedScrollView layoutScrollview, LinearLayoutCompat llCancelAndSave, RelativeLayout rlTitle, HwButton tvCancel, TextView tvContent, TextView tvDesc, HwButton tvSave, TextView tvSubTitle, TextView tvTitle, View viewLine) {
        this.rootView = rootView;
        this.layoutContent = layoutContent;
        this.layoutScrollview = layoutScrollview;
        this.llCancelAndSave = llCancelAndSave;
        this.rlTitle = rlTitle;
        this.tvCancel = tvCancel;
        this.tvContent = tvContent;
        this.tvDesc = tvDesc;
        this.tvSave = tvSave;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
        this.viewLine = viewLine;
    }

    public static HonorLoanDialogCommonbottomtipBinding bind(View rootView) {
        // id always holds the ID of the lookup in progress, because it is the value the exception
        // reports if that lookup fails.
        int id = R.id.layout_content;
        ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, R.id.layout_content);
        if (layoutContent != null) {
            id = R.id.layout_scrollview;
            NestedScrollView layoutScrollview = ViewBindings.findChildViewById(rootView, R.id.layout_scrollview);
            if (layoutScrollview != null) {
                id = R.id.ll_cancel_and_save;
                LinearLayoutCompat llCancelAndSave = ViewBindings.findChildViewById(rootView, R.id.ll_cancel_and_save);
                if (llCancelAndSave != null) {
                    id = R.id.rl_title;
                    RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, R.id.rl_title);
                    if (rlTitle != null) {
                        id = R.id.tv_cancel;
                        HwButton tvCancel = ViewBindings.findChildViewById(rootView, R.id.tv_cancel);
                        if (tvCancel != null) {
                            id = R.id.tvContent;
                            TextView tvContent = ViewBindings.findChildViewById(rootView, R.id.tvContent);
                            if (tvContent != null) {
                                id = R.id.tvDesc;
                                TextView tvDesc = ViewBindings.findChildViewById(rootView, R.id.tvDesc);
                                if (tvDesc != null) {
                                    id = R.id.tv_save;
                                    HwButton tvSave = ViewBindings.findChildViewById(rootView, R.id.tv_save);
                                    if (tvSave != null) {
                                        id = R.id.tvSubTitle;
                                        TextView tvSubTitle = ViewBindings.findChildViewById(rootView, R.id.tvSubTitle);
                                        if (tvSubTitle != null) {
                                            id = R.id.tvTitle;
                                            TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
                                            if (tvTitle != null) {
                                                id = R.id.view_line;
                                                // This is the last of the eleven lookups, and each
                                                // earlier one must have succeeded for control to
                                                // reach it.
                                                View viewLine = ViewBindings.findChildViewById(rootView, R.id.view_line);
                                                if (viewLine != null) {
                                                    // The constructor receives the cast root and the
                                                    // eleven children in declaration order.
                                                    return new HonorLoanDialogCommonbottomtipBinding((LinearLayout) rootView, layoutContent, layoutScrollview, llCancelAndSave, rlTitle, tvCancel, tvContent, tvDesc, tvSave, tvSubTitle, tvTitle, viewLine);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only a null lookup reaches this line. For example, if tv_save is absent, id holds
        // R.id.tv_save and the message names it, even though tvSubTitle, tvTitle and view_line
        // were never checked.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
