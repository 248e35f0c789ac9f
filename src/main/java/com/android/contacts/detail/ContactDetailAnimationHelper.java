/*
 * Caches the status bar height, action bar height, a header view and a scroll velocity in static
 * fields for detail-screen animation math. init must run first with a non-null context; until then
 * both heights stay zero. getHeaderMinBottomY and getDecorationScrollUpLimit derive positions from
 * the cached heights, and the velocity is a static slot that callers set and read.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.view.View;

import com.android.contacts.ContactDpiAdapter;
import com.android.contacts.hap.CommonNotchMethods;
import com.hihonor.contacts.R;

/**
 * 处理联系人详情动画相关的一些操作的代码表现类
 */
public class ContactDetailAnimationHelper {
    private static int sStatusBarHeight = 0;
    private static int sActionBarHeight = 0;
    private static View mHeaderView;
    private static float mVelocity;

    private ContactDetailAnimationHelper(){
        //空实现
    }

    public static void init(Context context, View headerView) {
        if (context == null) {
            return;
        }
        sStatusBarHeight = CommonNotchMethods.getStatusBarHeight(context);
        sActionBarHeight = ContactDpiAdapter
                .getActionbarHeight(context);
        // Falls back to the title bar dimension when the adapter reports a zero action bar height.
        if (sActionBarHeight == 0) {
            sActionBarHeight = context.getResources().getDimensionPixelSize(
                    R.dimen.detail_title_bar_height);
        }
        mHeaderView = headerView;
    }

    /*
     * return the HeaderView's bottom Y while the Decoration ScrollUp to the
     * topest screen.
     */
    public static int getHeaderMinBottomY() {
        return sStatusBarHeight + sActionBarHeight;
    }

    /*
     * return the HeaderView's scroll up limit that decorations can scroll up.
     */
    public static int getDecorationScrollUpLimit(View yview) {
        if (yview != null && yview.getHeight() != 0) {
            // Half the height left below both bars; for example, a 1000 px view with 60 and 140 px
            // bars gives (1000 - 200) >> 1 = 400.
            return (yview.getHeight() - sStatusBarHeight - sActionBarHeight) >> 1;
        }
        // Used when the view is null or has no height yet.
        return 300;
    }

    public static float getVelocity() {
        return mVelocity;
    }

    public static void setVelocity(final float velocity) {
        mVelocity = velocity;
    }
}
