/*
 * Keeps a child view docked under the detail header container inside a CoordinatorLayout.
 * layoutDependsOn picks the header as the dependency and, when the header uses
 * ContactDetailHeaderBehavior, routes the child's recycler view nested scrolls to that behavior.
 * onMeasureChild shrinks the height spec by the title bar height, and onLayoutChild places the
 * child at the header's bottom. onDependentViewChanged moves the child again each time the header
 * moves.
 */
package com.android.contacts.detail.behavior;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.contacts.detail.ContactDetailAnimationHelper;
import com.android.contacts.detail.ContactDetailRecyclerView;
import com.hihonor.contacts.R;

import java.util.List;

/**
 * Keeps the call log list laid out directly below the contact detail header.
 */
public class CallLogListScrollBehavior extends CoordinatorLayout.Behavior<View> {
    public CallLogListScrollBehavior() {
        super();
    }

    public CallLogListScrollBehavior(Context context,
                                     AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent,
                                   View child, View dependency) {
        // Only a RelativeLayout carrying the header container id is a dependency; every other view
        // returns false.
        if (!(dependency instanceof RelativeLayout)
                || dependency.getId() != R.id.detail_header_container) {
            return false;
        }
        ViewGroup.LayoutParams dependencyLayoutParams = dependency.getLayoutParams();
        if (!(dependencyLayoutParams instanceof CoordinatorLayout.LayoutParams)) {
            // A matching header is a dependency from here on; the checks below only decide whether
            // the scroll callback gets wired.
            return true;
        }
        CoordinatorLayout.Behavior dependectBehavior =
                ((CoordinatorLayout.LayoutParams) dependencyLayoutParams).getBehavior();
        if (!(dependectBehavior instanceof ContactDetailHeaderBehavior)) {
            return true;
        }
        // Searched under child, so the child may be the list itself or contain it.
        ContactDetailRecyclerView contactDetailRecyclerView =
                child.findViewById(R.id.recycler_view_contact_detail);
        if (contactDetailRecyclerView == null) {
            return true;
        }
        // Forward nested scroll events of the list to the header behavior
        contactDetailRecyclerView.setNestScrollCallback(
                (ContactDetailHeaderBehavior) dependectBehavior);
        return true;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent,
            View child, View dependency) {
        ViewGroup.LayoutParams layoutParams = dependency.getLayoutParams();
        if (!(layoutParams instanceof CoordinatorLayout.LayoutParams)) {
            return super.onDependentViewChanged(parent, child, dependency);
        }
        CoordinatorLayout.Behavior behavior =
                ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
        if (!(behavior instanceof ContactDetailHeaderBehavior)) {
            return super.onDependentViewChanged(parent, child, dependency);
        }
        // Shifts by the gap between header bottom and child top, for example header bottom 300 and
        // child top 250 gives an offset of 50, leaving the child top at 300.
        child.offsetTopAndBottom(dependency.getBottom() - child.getTop());
        return true;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final List<View> dependencies =
                parent.getDependencies(child);
        // Only the first dependency is treated as the header.
        final View header = dependencies.isEmpty() ? null : dependencies.get(0);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (header == null) {
            return super.onMeasureChild(parent, child, parentWidthMeasureSpec,
                    widthUsed, parentHeightMeasureSpec, heightUsed);
        }
        int scrollRange = getScrollRange(header);
        int heightPadding = scrollRange;
        // For example a parent height of 2000 and a title bar of 144 leaves 1856; the spec is
        // EXACTLY when the child's height is -1 (MATCH_PARENT), otherwise AT_MOST.
        int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec) - heightPadding;
        int headerHeightSpec = View.MeasureSpec.makeMeasureSpec(availableHeight,
                lp.height == -1 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, headerHeightSpec, heightUsed);
        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        final List<View> dependencies =
                parent.getDependencies(child);
        final View header = dependencies.isEmpty() ? null : dependencies.get(0);
        if (header ==null )
            return super.onLayoutChild(parent, child, layoutDirection);
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            Rect rect = new Rect();
            // Top and bottom both include header.getBottom(), so the child's height is the
            // parent's inner height minus margins minus getListHeaderMinBottom(), whatever the
            // header position; for example height 2000, header bottom 600 and min bottom 200 with
            // no padding or margins gives top 600 and bottom 2400.
            rect.set(parent.getPaddingLeft() + lp.leftMargin,
                    header.getBottom() + lp.topMargin,
                    parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                    parent.getHeight() - parent.getPaddingBottom() - lp.bottomMargin + header.getBottom() -
                    getListHeaderMinBottom());
            child.layout(rect.left, rect.top, rect.right, rect.bottom);
            return true;
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    /**
     * Reads the minimum header bottom from ContactDetailAnimationHelper's static getter.
     */
    public int getListHeaderMinBottom() {
        return ContactDetailAnimationHelper.getHeaderMinBottomY();
    }

    /**
     * Gives the title bar height for a RelativeLayout header and 0 for any other view, in which
     * case measuring keeps the parent's full height.
     */
    public int getScrollRange(View v) {
        if (v instanceof RelativeLayout) {
            return v.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.detail_title_bar_height);
        } else {
            return 0;
        }
    }
}
