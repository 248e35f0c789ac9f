/*
 * Lays out a call-log item with a date/time label beside a content area. The constructor reads the
 * carMode attribute, inflates the carlife layout for mode 1 or the normal layout otherwise, and
 * keeps the label, its container and the content group. Callers then place a row view with
 * setContent and set the label through setCalendar, which formats the call time relative to now.
 * setAxisStyle switches the label between top and centered gravity, and accessibility reports this
 * class name.
 */
package com.hihonor.carcontact.dial.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;

import com.hihonor.carcontact.R;
import com.hihonor.carcontact.common.DateUtil;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.uikit.car.hwtextview.widget.HwTextView;

import java.util.Calendar;
import java.util.Date;

public class TimeAxisWidget extends LinearLayout {
    private HwTextView mDateTime;
    private ViewGroup mViewGroup;
    private LinearLayout mDateTimeView;
    private Calendar mCalendar = null;
    private View mContentView;
    /**
     * The requested style, while mCurrentAxisStyle is the one last applied; both start at 0, so
     * requesting 0 before any other style changes nothing.
     */
    private int mAxisStyle = 0;
    private int mCurrentAxisStyle = 0;
    private int mMode = 0;

    public TimeAxisWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeAxisWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.HnAxisListView);
        // carMode must be read before initTimeAxis, which chooses the layout from mMode.
        mMode = a.getInteger(R.styleable.HnAxisListView_carMode, 0);
        initTimeAxis();
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setAxisStyle();
    }

    private void initTimeAxis() {
        // In the layout editor nothing is inflated, leaving the child view fields null.
        if (!isInEditMode()) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (inflater == null) {
                return;
            }
            View view;
            if (mMode == 1) {
                // carlife type
                view = inflater.inflate(
                        R.layout.carlife_time_axis, this, true);
            } else {
                // normal type
                view = inflater.inflate(R.layout.hicar_time_axis, this,
                        true);
            }
            if (view != null) {
                mDateTime = (HwTextView) view
                        .findViewById(R.id.ta_date_time);
                mViewGroup = (ViewGroup) view
                        .findViewById(R.id.content_view_group);
                mDateTimeView = (LinearLayout) view
                        .findViewById(R.id.date_time_layout);
            }
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        if (event != null) {
            super.onInitializeAccessibilityEvent(event);
            event.setClassName(TimeAxisWidget.class.getName());
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        if (info != null) {
            super.onInitializeAccessibilityNodeInfo(info);
            info.setClassName(TimeAxisWidget.class.getName());
        }
    }

    public void setAxisStyle(int style) {
        mAxisStyle = style;
        setAxisStyle();
    }

    private void setAxisStyle() {
        if (mAxisStyle == mCurrentAxisStyle) {
            return;
        }
        // If the label container is missing, the style is not recorded, so a later call tries
        // again. An unknown style is logged but still recorded as current.
        if (mDateTimeView != null) {
            // 1: two line style, 0: one line style
            if (mAxisStyle == 1) {
                mDateTimeView.setGravity(Gravity.TOP);
            } else if (mAxisStyle == 0) {
                mDateTimeView.setGravity(Gravity.CENTER);
            } else {
                LogUtils.w("TimeAxisWidget ", "setAxisStyle mAxisStyle == "
                        + mAxisStyle);
            }
        } else {
            return;
        }
        mCurrentAxisStyle = mAxisStyle;
    }

    public void setContent(View view) {
        // Any previous content is removed first, so the group holds one child at a time.
        if (mViewGroup.getChildCount() > 0) {
            mViewGroup.removeAllViews();
        }
        mViewGroup.addView(view);
        mContentView = view;
    }

    public void setCalendar(Calendar calendar) {
        mCalendar = calendar;
        setDateTime(calendar);
    }

    public void setDateTimeColor(int color) {
        mDateTime.setTextColor(color);
    }

    /**
     * A null calendar shows the current time.
     */
    private void setDateTime(Calendar calendar) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        if (mDateTime != null) {
            String dateTimeText = getCallDate(calendar.getTime().getTime());
            mDateTime.setText(dateTimeText);
        }
    }

    /**
     * Example with today being 5 March: a call on 5 March this year shows the hour format; a call
     * on 4 March or 5 February shows the month-date format; a call in any other year shows the
     * year format.
     */
    private String getCallDate(long time) {
        Calendar currentCal = Calendar.getInstance();
        // today's date
        int currentDayOfMonth = currentCal.get(Calendar.DAY_OF_MONTH);
        // month
        int currentMonth = currentCal.get(Calendar.MONTH);
        // year
        int currentYear = currentCal.get(Calendar.YEAR);
        // incoming call date
        Date dateToFormat = new Date(time);
        // Date.getMonth is zero-based like Calendar.MONTH, and getYear counts from 1900, hence the
        // added 1900 so both sides compare on the same scale.
        int dayOfMonth = dateToFormat.getDate();
        long month = dateToFormat.getMonth();
        int year = dateToFormat.getYear() + 1900;

        // this will show the month, date, year if the below cases ( comments
        // given below )
        Context context = getContext();
        if (currentYear != year) { // check if the year of call is same as todays
            // date year.
            return DateUtils.formatDateTime(context, time,
                    DateUtil.getYearTimeFormat());
        } else {
            // Now check if the call is on the same date
            int dayMonthDiff = (currentDayOfMonth - dayOfMonth);
            // Both day and month must match, so a call on the same day number in another month of
            // this year gets the month-date format.
            return (dayMonthDiff == 0 && currentMonth == month)
                    ? DateUtils.formatDateTime(context, time,
                            DateUtil.getHourTimeFormat())
                    : DateUtils.formatDateTime(context, time,
                            DateUtil.getMonthDateFormat());
        }
    }

}
