/*
 * A horizontal tab strip for a paged view: it builds one equal-width item per TabData, each
 * wrapping a title of up to two lines, colors the selected title and draws an underline beneath
 * the titles that follows page scrolling. The host forwards pager callbacks to onPageSelected and
 * onPageScrolled, which update mCurrentPosition and mTranslationX, scroll the strip when there are
 * more items than visible slots, and invalidate so dispatchDraw repaints the line before the
 * children. mIsNeedScroll is shared by these: when it is false, a selection jumps the line
 * directly and the next scroll callback only turns it back on. Item clicks report their index to a
 * registered listener, and the two theme methods recolor titles, line and item backgrounds in
 * place.
 */
package com.hihonor.carcontact.dial.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.hihonor.carcontact.R;
import com.hihonor.carcontact.dial.utils.CommonUtils;
import com.hihonor.uikit.car.hwtextview.widget.HwTextView;

import java.util.List;

public class ViewPagerIndicator extends LinearLayout {
    private final Context mContext;

    /**
     * Divisor for every width calculation: underline width, underline offset and the fixed item
     * width in onFinishInflate. Values below zero from XML fall back to 2.
     */
    private int mTabVisibleCount;

    private int mTitleNormalColor;

    private int mTitleSelectorColor;

    private final Paint mPaint;

    private final Paint mLinePaint;

    /**
     * Underline thickness, used as the stroke width of mLinePaint and in the fallback vertical
     * position in dispatchDraw.
     */
    private final float mScrollHeight;

    /**
     * Underline offset in left-to-right coordinates, equal to view width / tab count * (position +
     * offset); dispatchDraw mirrors it for RTL.
     */
    private float mTranslationX;

    /**
     * When false, onPageSelected moves the line itself, and the next onPageScrolled call only sets
     * this back to true instead of scrolling.
     */
    private boolean mIsNeedScroll;

    private boolean mIsDarkMode = true;

    /**
     * Selected page, kept so onSizeChanged can reposition the line and changeTheme can
     * re-highlight the title.
     */
    private int mCurrentPosition = 0;

    private OnTabTitleClickListerner mOnTabTitleClickListener;

    public void setIsNeedScroll(boolean isNeedScroll) {
        mIsNeedScroll = isNeedScroll;
    }

    /**
     * 构造函数
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Defaults when attributes are absent: 2 visible tabs, white normal titles, blue selected
        // titles and a 2dp underline.
        TypedArray ta =
                context.obtainStyledAttributes(attrs, R.styleable.HiCarViewPagerIndicator);
        mTabVisibleCount = ta.getInt(R.styleable.HiCarViewPagerIndicator_item_count, 2);
        mTitleNormalColor =
                ta.getColor(R.styleable.HiCarViewPagerIndicator_title_color_normal, 0xffffffff);
        mTitleSelectorColor =
                ta.getColor(R.styleable.HiCarViewPagerIndicator_title_color_selector,
                        0xff0d9ffb);
        mScrollHeight =
                ta.getDimension(R.styleable.HiCarViewPagerIndicator_scroll_height,
                        2 * getDensity());
        if (mTabVisibleCount < 0) {
            mTabVisibleCount = 2;
        }

        // Background Paint
        mPaint = new Paint();

        mPaint.setAntiAlias(true);

        mPaint.setColor(Color.parseColor("#ffffffff"));

        mPaint.setStyle(Paint.Style.FILL);

        mPaint.setPathEffect(new CornerPathEffect(3));

        // Scroll Paint
        int scrollColor = ta.getColor(
                R.styleable.HiCarViewPagerIndicator_scroll_color, 0xff0d9ffb);

        mLinePaint = new Paint();

        mLinePaint.setAntiAlias(true);

        mLinePaint.setColor(scrollColor);

        mLinePaint.setStyle(Paint.Style.FILL);

        mLinePaint.setStrokeWidth(mScrollHeight);
        // Recycled only after the scroll color is read, since the array cannot be used afterwards.
        ta.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        // In RTL the offset is mirrored and shifted by one tab width: width 800, 2 tabs, offset 0
        // gives 800 - 0 - 400 = 400, so the line sits under the right half.
        float translationX = mTranslationX;
        if (CommonUtils.isRtlLocale(this)) {
            translationX = getWidth() - translationX
                    - ((float) getWidth() / mTabVisibleCount);
        }

        // Fallback baseline near the bottom edge; getTitleBottom replaces it with the first
        // title's bottom whenever one exists.
        int paddingVertical = (int) (getHeight() - (mScrollHeight / 2) - 20);
        paddingVertical = getTitleBottom(paddingVertical);
        canvas.save();
        // Translating first lets the line be drawn in coordinates relative to the current tab
        // slot.
        canvas.translate(translationX, paddingVertical);

        int margin = getResources().getDimensionPixelSize(
                R.dimen.hi_car_auto_title_bar_item_margin);
        float marginTop = getResources().getDimensionPixelSize(
                R.dimen.hi_car_auto_title_bar_scroll_line_margin_top);
        // The line spans one slot, inset on both sides by the same margin that generateTextView
        // gives each title.
        canvas.drawLine(margin, marginTop, (float) getWidth() / (float)
                mTabVisibleCount - margin, marginTop, mLinePaint);
        canvas.restore();
        // Children are drawn after the restored canvas, so titles paint over the line.
        super.dispatchDraw(canvas);
    }

    /**
     * Uses the bottom edge of the first item's first child, measured within that item; if there is
     * no such child the given value is returned.
     */
    private int getTitleBottom(int curBottom) {
        int bottom = curBottom;
        if (getChildCount() > 0) {
            View view = getChildAt(0);
            if (view instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) view;
                if (linearLayout.getChildCount() > 0) {
                    bottom = linearLayout.getChildAt(0).getBottom();
                }
            }
        }
        return bottom;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // Recomputed from the stored position so the line stays under the selected tab after a
        // resize.
        mTranslationX = (float) getWidth() / mTabVisibleCount * mCurrentPosition;
    }

    public void setVisibleTabCount(int tabNumber) {
        this.mTabVisibleCount = tabNumber;
    }

    /**
     * 设置Items
     *
     * @param datas List<TabData>
     */
    public void setTabItemDatas(List<TabData> datas) {
        // A null or empty list leaves the current tabs as they are; otherwise all children are
        // replaced and click handlers are rewired.
        if (datas != null && datas.size() > 0) {
            removeAllViews();
            for (int index = 0; index < datas.size(); index++) {
                // Theme 0 selects the dark HiCar background and 28dip text.
                addView(generateTextView(datas.get(index), index, 0));
            }
            setItemClickEvent();
        }
    }

    /**
     * 设置Items
     *
     * @param datas List<TabData>
     * @param theme int
     */
    public void setTabItemDatas(List<TabData> datas, int theme) {
        if (datas != null && datas.size() > 0) {
            removeAllViews();
            for (int index = 0; index < datas.size(); index++) {
                addView(generateTextView(datas.get(index), index, theme));
            }
            setItemClickEvent();
        }
    }

    /**
     * Records the position and highlights its title without moving the line; mTranslationX follows
     * on the next size change or scroll.
     */
    public void initViewPagerPosition(int initPosition) {
        mCurrentPosition = initPosition;
        mIsNeedScroll = true;
        highLightTextView(initPosition);
    }

    /**
     * Positions past the child count are ignored; only an HwTextView in the item's first slot is
     * recolored, and other titles are not reset here.
     */
    private void highLightTextView(int position) {
        if (position < getChildCount()) {
            View view = getChildAt(position);
            if (view instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) view;
                if (linearLayout.getChildCount() < 1) {
                    return;
                }
                view = linearLayout.getChildAt(0);
                if (view instanceof HwTextView) {
                    HwTextView tab = (HwTextView) view;
                    tab.setTextColor(mTitleSelectorColor);
                }
            }
        }
    }

    /**
     * Paints titles in the normal color; callers run this before highlightTextView so only one
     * title stays selected.
     */
    private void resetTextViewColor() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) view;
                if (linearLayout.getChildCount() < 1) {
                    return;
                }
                view = linearLayout.getChildAt(0);
                if (view instanceof HwTextView) {
                    HwTextView tab = (HwTextView) view;
                    tab.setTextColor(mTitleNormalColor);
                }
            }
        }
    }

    private void setItemClickEvent() {
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            // Each lambda captures its own index copy, so the handler reports the position at
            // wiring time and must be rewired whenever children change.
            final int j = i;
            View view = getChildAt(i);
            view.setOnClickListener((v) -> {
                onTabClick(j);
            });
        }
    }

    private LinearLayout generateTextView(TabData data, int position,
            int theme) {
        ViewGroup.MarginLayoutParams layoutParams;
        IndicatorItemLayout linearLayout =
                new IndicatorItemLayout(mContext, position);
        // The tab's id becomes the item view's id.
        linearLayout.setId(data.mId);
        LinearLayout.LayoutParams linearLayoutParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        // Zero width with weight 1 makes all items share the strip equally.
        linearLayoutParams.width = 0;
        linearLayoutParams.weight = 1;
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setGravity(Gravity.CENTER);

        if (theme == 1) {
            linearLayout.setBackgroundResource(R.drawable.carlife_tab_bg);
        } else {
            linearLayout.setBackgroundResource(R.drawable.hicar_tab_bg_dark);
        }
        // The item container takes focus before its text view.
        linearLayout.setDescendantFocusability(
                ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        linearLayout.setFocusable(true);
        HwTextView tab = new HwTextView(mContext);
        LinearLayout.LayoutParams llp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // LinearLayout.LayoutParams extends MarginLayoutParams, so this branch always runs and
        // sets start and end margins.
        if (llp instanceof ViewGroup.MarginLayoutParams) {
            layoutParams = llp;
            layoutParams.setMarginStart(getResources().getDimensionPixelSize(
                    R.dimen.hi_car_auto_title_bar_item_margin));
            layoutParams.setMarginEnd(getResources().getDimensionPixelSize(
                    R.dimen.hi_car_auto_title_bar_item_margin));
        }
        tab.setLayoutParams(llp);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(mTitleNormalColor);
        tab.setText(data.mTitle);
        // Titles wrap to at most two lines and are ellipsized at the end.
        tab.setSingleLine(false);
        tab.setMaxLines(2);
        tab.setEllipsize(TextUtils.TruncateAt.END);
        if (theme == 1) {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        }
        linearLayout.addView(tab);
        return linearLayout;
    }

    private void scroll(int position, float positionOffset) {
        // Example: width 800, 2 tabs, position 0, offset 0.5 gives 400 * 0.5 = 200 px.
        mTranslationX = (float) getWidth() / mTabVisibleCount * (position + positionOffset);

        // The strip scroll step uses the screen width, matching the fixed item width set in
        // onFinishInflate.
        int movePosition = getScreenWidth() / mTabVisibleCount;
        // Scrolls only while moving forward, from position count - 2 on, and only when more
        // children exist than visible slots.
        boolean isNeedScroll = positionOffset > 0
                && position >= (mTabVisibleCount - 2)
                && getChildCount() > mTabVisibleCount;
        if (isNeedScroll
                && mTabVisibleCount != 1) {
            // Example: 3 tabs, 5 children, screen 1080 gives step 360; position 2 offset 0.5
            // scrolls to (2 - 1) * 360 + 180 = 540.
            this.scrollTo(
                    (position - (mTabVisibleCount - 2)) * movePosition
                            + (int) (movePosition * positionOffset),
                    0);
        } else if (isNeedScroll) {
            // With a single visible tab the strip scrolls by whole steps from position 0.
            this.scrollTo(position * movePosition
                    + (int) (movePosition * positionOffset), 0);
        }

        // Triggers dispatchDraw so the line moves with the new offset.
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int cCount = getChildCount();

        if (cCount == 0) { return; }

        for (int i = 0; i < cCount; i++) {
            View view = getChildAt(i);
            android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearLayoutParams =
                        (LinearLayout.LayoutParams) lp;
                // Children declared in XML get a fixed width of screen width / tab count instead
                // of a weight, so extra items overflow and are reached with scrollTo.
                linearLayoutParams.weight = 0;
                linearLayoutParams.width = (int) ((float) getScreenWidth()
                        / mTabVisibleCount);
                view.setLayoutParams(linearLayoutParams);
            }
        }

        setItemClickEvent();
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Without a WindowManager the metrics stay unfilled and the width returned is 0.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.widthPixels;
    }

    private float getDensity() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.density;
    }

    public void setOnTabTitleClickListerner(OnTabTitleClickListerner listener) {
        // A null listener is ignored, so the current listener cannot be cleared through this
        // method.
        if (listener != null) {
            mOnTabTitleClickListener = listener;
        }
    }

    private void onTabClick(int position) {
        if (mOnTabTitleClickListener != null) {
            mOnTabTitleClickListener.onTabClick(position);
        }
    }

    /**
     * 页面选择监听
     *
     * @param position 选择位置
     */
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        // While the gate is off, the line jumps straight to the selected tab with zero offset.
        if (!mIsNeedScroll) {
            scroll(position, 0);
        }
        resetTextViewColor();
        highLightTextView(position);
    }

    /**
     * 页面滚动监听
     *
     * @param position int
     * @param positionOffset float
     * @param positionOffsetPixels int
     */
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        // The first callback after the gate was turned off is consumed to turn it back on, so that
        // frame does not move the line.
        if (mIsNeedScroll) {
            scroll(position, positionOffset);
        } else {
            mIsNeedScroll = true;
        }
    }

    /**
     * 切换到HiCar主题
     *
     * @param isDarkMode boolean
     */
    public void changeHiCarTheme(boolean isDarkMode) {
        changeTheme(isDarkMode, 0);
    }

    /**
     * 切换到CarLife主题
     *
     * @param isDarkMode boolean
     */
    public void changeCarLifeTheme(boolean isDarkMode) {
        changeTheme(isDarkMode, 1);
    }

    /**
     * Theme 0 picks dark or light HiCar colors; any other theme uses CarLife colors regardless of
     * isDarkMode.
     */
    private void changeTheme(boolean isDarkMode, int theme) {
        mIsDarkMode = isDarkMode;

        int lineColor;
        if (theme == 0) {
            if (isDarkMode) {
                mTitleNormalColor =
                        getContext().getResources().getColor(
                                R.color.hi_car_indicator_title_color_dark_normal);
                mTitleSelectorColor =
                        getContext().getResources().getColor(
                                R.color.hi_car_indicator_title_color_dark_select);
                lineColor = getContext().getResources().getColor(
                        R.color.hi_car_indicator_line_color_dark);
            } else {
                mTitleNormalColor =
                        getContext().getResources().getColor(
                                R.color.hi_car_indicator_title_color_light_normal);
                mTitleSelectorColor =
                        getContext().getResources().getColor(
                                R.color.hi_car_indicator_title_color_light_select);
                lineColor = getContext().getResources().getColor(
                        R.color.hi_car_indicator_line_color_light);
            }
        } else {
            mTitleNormalColor =
                    getContext().getColor(R.color.carlife_indicator_title_color_normal);
            mTitleSelectorColor =
                    getContext().getColor(R.color.carlife_indicator_title_color_select);
            lineColor = getContext().getColor(R.color.magic_bottombar_icon_on);
        }
        // Resetting before highlighting leaves only the current tab in the selected color.
        resetTextViewColor();
        updateTabsBackgroud(isDarkMode, theme);
        highLightTextView(mCurrentPosition);
        // The line color changes last and invalidate repaints it with the new titles.
        mLinePaint.setColor(lineColor);
        invalidate();
    }

    /**
     * HiCar backgrounds follow dark mode, CarLife uses one background; only LinearLayout children
     * are updated.
     */
    private void updateTabsBackgroud(boolean isDarkMode, int theme) {
        int bgResource;
        if (theme == 0) {
            if (isDarkMode) {
                bgResource = R.drawable.hicar_tab_bg_dark;
            } else {
                bgResource = R.drawable.hicar_tab_bg_light;
            }
        } else {
            bgResource = R.drawable.carlife_tab_bg;
        }

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View view = getChildAt(i);
            if (view instanceof LinearLayout) {
                view.setBackgroundResource(bgResource);
            }
        }
    }

    /**
     * Holds one tab's title text and the id assigned to its item view.
     */
    public static class TabData {
        private String mTitle;

        private int mId;

        /**
         * 构造函数
         *
         * @param title String 标题
         * @param id int Id
         */
        public TabData(String title, int id) {
            this.mTitle = title;
            this.mId = id;
        }
    }
}
