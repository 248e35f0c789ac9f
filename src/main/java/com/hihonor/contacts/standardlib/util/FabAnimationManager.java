/*
 * Sets up a pressed/released icon animation on a floating action button. initFabAnimation picks
 * one row of three drawable ids by screen key and sizes the button for the current fold state. It
 * then wraps the row's static icon in a FloatingActionButtonDrawable and ties that drawable to the
 * animator item. The animator item holds the two animation drawables under fixed keys, together
 * with timing settings. The animator item is created once per manager and reconfigured on each
 * call, while the drawable is replaced each time.
 */
package com.hihonor.contacts.standardlib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import com.hihonor.contacts.standardlib.R;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.hwfabengine.FloatingActionButtonAnimatorItem;
import com.hihonor.hwfabengine.FloatingActionButtonDrawable;
import com.hihonor.uikit.hwfloatingactionbutton.widget.HwFloatingActionButton;

import java.util.HashMap;

public class FabAnimationManager {
    private static final String TAG = "FabAnimationManager";

    /**
     * Each row is {static icon, down animation, up animation}. initFabAnimation reads index 0 and
     * initResourceDrawable reads indexes 1 and 2, so every row must keep this order and length.
     */
    private static final int[][] DRAW_RESOURCES = {
        {R.drawable.hwfab_dial_item, R.drawable.hwfab_dial_down_animation, R.drawable.hwfab_dial_up_animation},
        {R.drawable.hwfab_add_item, R.drawable.hwfab_add_down_animation, R.drawable.hwfab_add_up_animation},
        {R.drawable.hwfab_favorite_item, R.drawable.hwfab_fav_down_animation, R.drawable.hwfab_fav_up_animation},
        {R.drawable.hwfab_chats_item, R.drawable.hwfab_chats_down_animation, R.drawable.hwfab_chats_up_animation},
        {R.drawable.hwfab_new_item, R.drawable.hwfab_new_down_animation, R.drawable.hwfab_new_up_animation},
        {R.drawable.hwfab_groups_item, R.drawable.hwfab_groups_down_animation, R.drawable.hwfab_groups_up_animation}
    };

    private FloatingActionButtonAnimatorItem mFloatingActionButtonAnimatorItem;
    private FloatingActionButtonDrawable mFloatingActionButtonAddDrawable;

    public FabAnimationManager() {
        mFloatingActionButtonAnimatorItem = new FloatingActionButtonAnimatorItem();
    }

    /**
     * Initialize floatingActionButton btn drawable, and initFloatingActionButtonAnimatorItem
     *
     * @param context             Application context
     * @param floatingActionButton View for FloatingActionButton
     * @param currentFragment     Fab current fragment name
     */
    public void initFabAnimation(Context context, HwFloatingActionButton floatingActionButton,
            final String currentFragment) {
        // Logs and returns without touching the button, so the button keeps whatever drawable it
        // had.
        if (context == null || floatingActionButton == null) {
            HwLog.i(TAG, false,
                    "initFabAnimation, context is null or floatingActionButton is null.");
            return;
        }

        // currentFragment must not be null, because the string switch inside switchResourceFab
        // throws NullPointerException on null.
        int[] resouceIds = switchResourceFab(currentFragment);
        // Guards indexes 0 to 2, which are read below.
        if (resouceIds.length != 3) {
            HwLog.i(TAG, false, "initFabAnimation, resouceIds.length is not 3.");
            return;
        }
        // The size follows the fold state at the time of this call. A later fold change is not
        // applied until adjustFabHeight runs again.
        adjustFabHeight(floatingActionButton, context);
        // Initial capacity 2 fits the two animation entries added by initResourceDrawable.
        HashMap<String, Drawable> resourceDrawableMap = new HashMap<>(2);
        mFloatingActionButtonAddDrawable = new FloatingActionButtonDrawable(context,
                context.getDrawable(resouceIds[0]));
        initResourceDrawable(context, resourceDrawableMap, resouceIds);
        // The keys set there, "upAnimation" and "downAnimation", must match the map keys written
        // by initResourceDrawable. That match is how each animation drawable is paired with its up
        // or down state.
        initFloatingActionButtonAnimatorItem();
        mFloatingActionButtonAnimatorItem.setResourceDrawableMap(resourceDrawableMap);
        mFloatingActionButtonAddDrawable.setFloatingActionButtonAnimatorItem(mFloatingActionButtonAnimatorItem);
        floatingActionButton.setScaleType(ImageView.ScaleType.FIT_XY);
        floatingActionButton.setAdjustViewBounds(true);
        floatingActionButton.setImageDrawable(mFloatingActionButtonAddDrawable);
    }

    /**
     * Maps a screen key to a row in two steps, key to index and then index to row, and the rows
     * are not in index order. Examples: "dial_fab" gives 0 and row 0 (dial); "favorite_fab" gives
     * 1 and row 2 (favorite); "mettime_chats_fab" gives 2 and row 3 (chats); "mettime_groups_fab"
     * gives 4 and row 5 (groups). "add_fab" gets index 5, which has no case, so like any unknown
     * key it falls to the default, row 1 (add).
     */
    private int[] switchResourceFab(final String currentFragment) {
        int fragmentIndex;
        switch (currentFragment) {
            case "dial_fab":
                fragmentIndex = 0;
                break;
            case "favorite_fab":
                fragmentIndex = 1;
                break;
            case "mettime_chats_fab":
                fragmentIndex = 2;
                break;
            case "mettime_add_fab":
                fragmentIndex = 3;
                break;
            case "mettime_groups_fab":
                fragmentIndex = 4;
                break;
            case "add_fab":
                fragmentIndex = 5;
                break;
            default:
                fragmentIndex = -1;
                break;
        }
        switch (fragmentIndex) {
            case 0:
                return DRAW_RESOURCES[0];
            case 1:
                return DRAW_RESOURCES[2];
            case 2:
                return DRAW_RESOURCES[3];
            case 3:
                return DRAW_RESOURCES[4];
            case 4:
                return DRAW_RESOURCES[5];
            default:
                return DRAW_RESOURCES[1];
        }
    }

    private void initResourceDrawable(Context context, HashMap<String, Drawable> resourceDrawableMap, int[] resouceIds) {
        resourceDrawableMap.put("downAnimation", context.getDrawable(resouceIds[1]));
        resourceDrawableMap.put("upAnimation", context.getDrawable(resouceIds[2]));
    }

    private void initFloatingActionButtonAnimatorItem() {
        // Cubic Bezier control points (0.4, 0) and (0.2, 1) set the easing curve of the press
        // animation.
        mFloatingActionButtonAnimatorItem.setPathInterpolator(new PathInterpolator(0.4f, 0.0f, 0.2f, 1f));
        mFloatingActionButtonAnimatorItem.setUpAnimationKey("upAnimation");
        mFloatingActionButtonAnimatorItem.setDownAnimationKey("downAnimation");
        mFloatingActionButtonAnimatorItem.setDuration(150);
        // The background value starts at 1 and animates toward 0.95.
        mFloatingActionButtonAnimatorItem.setBackgroundToValue(0.95f);
        mFloatingActionButtonAnimatorItem.setBackgroundCurrentValue(1f);
    }

    /**
     * Adjust floatingAdtionButton size
     *
     * @param floatingActionButton floatingAdtionButton
     * @param context              Application context
     */
    public void adjustFabHeight(HwFloatingActionButton floatingActionButton, Context context) {
        if (floatingActionButton == null || context == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParam = floatingActionButton.getLayoutParams();
        // The normal size is used only on a vertical inward-fold device whose fold-state flag is
        // set; every other device and state gets the mini size. getDimension returns pixels as a
        // float, and the cast truncates them to whole pixels.
        int realSize = (FoldDeviceUtils.isVerticalInwardFoldState())
                ? (int) context.getResources().getDimension(R.dimen.hwfab_size_normal)
                : (int) context.getResources().getDimension(R.dimen.hwfab_size_mini);
        // Width and height get the same value, so the button is square.
        layoutParam.height = realSize;
        layoutParam.width = realSize;
        floatingActionButton.setLayoutParams(layoutParam);
    }
}
