/*
 * Static helpers that the blur pattern widgets share for layout and scrolling: they read display
 * rotation and system bar heights, keep a view's first padding in view tags, compare padding, and
 * scroll list-like views. adjustScrollableViewPosition pairs getEdgeChild with getEdgePosition to
 * measure the same child before and after scrollScrollableView, then issues a second scroll for
 * any shortfall. getVerticalScrollRange reaches View's protected computeVerticalScrollRange
 * through a Method looked up once in the static initializer, so it returns -1 whenever that lookup
 * failed.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnBlurContentInterface;
import com.hihonor.uikit.hnlogger.widget.HnLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 帮助类.
 */
public class HnPatternHelper {
    private static final String TAG = "HnPatternHelper";

    /**
     * These four view-tag keys hold the padding captured by saveViewOriginPadding; each tag value
     * is the boxed int padding of one side.
     */
    public static final int PADDING_LEFT = R.id.view_origin_paddingleft;

    public static final int PADDING_TOP = R.id.view_origin_paddingtop;

    public static final int PADDING_RIGHT = R.id.view_origin_paddingright;

    public static final int PADDING_BOTTOM = R.id.view_origin_paddingbottom;

    /**
     * Looked up once when the class loads and left null if the lookup fails, in which case
     * getVerticalScrollRange always returns -1.
     */
    private static Method computeVerticalScrollRangeMethod = null;

    static {
        try {
            computeVerticalScrollRangeMethod = View.class.getDeclaredMethod("computeVerticalScrollRange");
        } catch (NoSuchMethodException e) {
            HnLogger.warning(TAG, "NoSuchMethodException computeVerticalScrollRange");
        }
    }

    /**
     * 返回屏幕方向.
     *
     * @param context context
     * @return 返回屏幕方向, 无法获取时返回0.
     */
    public static int getScreenRotate(Context context) {
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display defaultDisplay = wm.getDefaultDisplay();
                // Returns the Display rotation constant; the fallback 0 below equals the constant
                // for no rotation, so callers cannot tell a missing context or window manager from
                // an unrotated screen.
                return defaultDisplay.getRotation();
            }
        }
        return 0;
    }

    /**
     * 保存view原始内边距.
     *
     * @param view 待保存内边距的view
     */
    public static void saveViewOriginPadding(View view) {
        if (view == null) {
            HnLogger.error(TAG, "saveViewOriginPadding: view is null");
            return;
        }
        // Each side is stored only while its tag is empty, so the first call wins and later calls
        // made after the padding changed keep the original values.
        if (view.getTag(PADDING_LEFT) == null) {
            view.setTag(PADDING_LEFT, view.getPaddingLeft());
            HnLogger.info(TAG, "saveViewOriginPadding: left" + view.getPaddingLeft() + ", view=" + view);
        }
        if (view.getTag(PADDING_TOP) == null) {
            view.setTag(PADDING_TOP, view.getPaddingTop());
            HnLogger.info(TAG, "saveViewOriginPadding: top" + view.getPaddingTop() + ", view=" + view);
        }
        if (view.getTag(PADDING_RIGHT) == null) {
            view.setTag(PADDING_RIGHT, view.getPaddingRight());
            HnLogger.info(TAG, "saveViewOriginPadding: right" + view.getPaddingRight() + ", view=" + view);
        }
        if (view.getTag(PADDING_BOTTOM) == null) {
            view.setTag(PADDING_BOTTOM, view.getPaddingBottom());
            HnLogger.info(TAG, "saveViewOriginPadding: right" + view.getPaddingBottom() + ", view=" + view);
        }
    }

    /**
     * 获取NavigationBarHeight.
     *
     * @param context    context
     * @return 返回Navigation高度, 不存在是返回0.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no dimen of that name, which leads to the
        // 0 result below.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 获取statusBarHeight.
     *
     * @param context    context
     * @return 返回statusBar高度, 不存在是返回0.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 滚动View.
     *
     * @param view       view
     * @param delta      delta
     */
    public static void adjustScrollableViewPosition(View view, int delta) {
        // For a positive delta the first child's top is tracked, for a negative delta the last
        // child's bottom. Example: delta 30 with a top of 0 before and 20 after the scroll gives
        // adjustedDelta 30 + 0 - 20 = 10, the part that did not move.
        View child = getEdgeChild(view, delta);
        int lastPos = getEdgePosition(child, delta);
        scrollScrollableView(view, delta);
        int newPos = getEdgePosition(child, delta);
        HnLogger.info(TAG, "lastPos = " + lastPos + " newPos = " + newPos + " delta = " + delta);
        // MIN_VALUE means there was no child to measure (not a ViewGroup, or no children), so no
        // correction is attempted.
        if (newPos != Integer.MIN_VALUE && newPos - lastPos != delta) {
            int adjustedDelta = delta + lastPos - newPos;
            // Only shortfalls on positive deltas are corrected; negative deltas end here.
            if (delta < 0) {
                return;
            }
            if (view instanceof HnBlurContentInterface) {
                scrollScrollableView(view, adjustedDelta);
            } else {
                // For other views the second scroll is posted to the view's message queue and runs
                // later rather than immediately.
                view.post(() -> scrollScrollableView(view, adjustedDelta));
            }
        }
    }

    /**
     * 滚动View.
     *
     * @param view       view
     * @param delta      delta
     */
    public static void scrollScrollableView(View view, int delta) {
        // The delta is negated before it reaches either scroll call; views of neither type are
        // left untouched.
        if (view instanceof HnBlurContentInterface) {
            ((HnBlurContentInterface) view).scrollViewBy(0, -delta);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).scrollListBy(-delta);
        }
    }

    /**
     * 判断view的内边距是否与给定值不同.
     *
     * @param view   view
     * @param left   left
     * @param top    top
     * @param right  right
     * @param bottom bottom
     * @return 内边距是否改变
     */
    public static boolean checkPaddingChanged(View view, int left, int top, int right, int bottom) {
        // Sides are compared left, top, right, bottom, and the first mismatch returns true.
        if (view.getPaddingLeft() != left) {
            return true;
        }
        if (view.getPaddingTop() != top) {
            return true;
        }
        if (view.getPaddingRight() != right) {
            return true;
        }
        return view.getPaddingBottom() != bottom;
    }

    /**
     * 获取动态scroll range（部分view有）获取range失败返回-1.
     *
     * @param view view
     * @return scroll range
     */
    protected static int getVerticalScrollRange(View view) {
        if (view == null || computeVerticalScrollRangeMethod == null) {
            return -1;
        }
        try {
            // computeVerticalScrollRange is protected on View, so access is opened before
            // invoking; the reflective call still dispatches to any override in the view's own
            // class.
            computeVerticalScrollRangeMethod.setAccessible(true);
            Object range = computeVerticalScrollRangeMethod.invoke(view);
            if (range instanceof Integer) {
                return (int) range;
            }
        } catch (IllegalAccessException ignored) {
            HnLogger.warning(TAG, "IllegalAccessException computeVerticalScrollRange");
        } catch (InvocationTargetException ignored) {
            HnLogger.warning(TAG, "InvocationTargetException computeVerticalScrollRange");
        }
        // Reached when the result is not an Integer or the invocation threw.
        return -1;
    }

    /**
     * 输出debug log.
     *
     * @param tag log标签
     * @param msg 信息
     */
    public static void printDebugLog(String tag, String msg) {
        HnLogger.debug(tag, msg);
    }

    private static View getEdgeChild(View v, int delta) {
        if (!(v instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) v;
        int count = group.getChildCount();
        if (count <= 0) {
            return null;
        }
        // The end chosen matches getEdgePosition: the last child for a negative delta, otherwise
        // the first.
        return delta < 0 ? group.getChildAt(count - 1) : group.getChildAt(0);
    }

    private static int getEdgePosition(View v, int delta) {
        if (v == null) {
            // Integer.MIN_VALUE is the no-child sentinel that adjustScrollableViewPosition tests
            // for.
            return Integer.MIN_VALUE;
        }
        return delta < 0 ? v.getBottom() : v.getTop();
    }
}
