package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * Magic card preference controller for preference category.
 *
 */
public class HnCardPreferenceCategory extends PreferenceCategory implements HnPreferenceCardCallBack {
    /**
     * Holds this category's own card attributes. It is also used to find the first and last
     * visible children.
     */
    private EffectPreferencePolicy policy;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so construction
     * needs a thread that has one.
     */
    public Handler mHandler = new Handler();
    /**
     * Reused as a single instance so that removeCallbacks can drop a pending sync before a new one
     * is posted.
     */
    public Runnable mSyncRunnable = new Runnable() {
        @Override
        public void run() {
            syncVisiblePreferences();
        }
    };
    /**
     * The edges found by the previous sync, kept so they can be compared with the current ones.
     */
    public Preference mOldFirstVisiblePreference;
    public Preference mOldLastVisiblePreference;
    /**
     * Null before the first sync and whenever no child is visible.
     */
    public Preference mFirstVisiblePreference;
    public Preference mLastVisiblePreference;

    /**
     * <p>Constructor for a <c>HnCardPreferenceCategory</c> object.</p>
     *
     * @param context the context
     */
    public HnCardPreferenceCategory(Context context) {
        // Passes null attributes, so the card type is 1, not the items' -1.
        this(context, null);
    }

    /**
     * <p>Constructor for a <c>HnCardPreferenceCategory</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     * @param defStyleAttr the <c>int</c> style reference associated with attr, or
     *     0
     * @param defStyleRef the <c>int</c> style reference associated with attr, or
     *      0
     */
    public HnCardPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRef) {
        // Only super sees the themed context. The card attributes are read through the caller's
        // context.
        super(wrapWithCardTheme(context, defStyleAttr), attrs, defStyleAttr, defStyleRef);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HwCardPreference,
            defStyleAttr, defStyleRef);
        // The default is 1, not -1. A child's policy accepts only 1 or 4 here; any other value is
        // logged as an error and gives the child type 0.
        int cardType = typedArray.getInt(R.styleable.HwCardPreference_hnCardType, 1);
        int groupSpacerType = typedArray.getInt(R.styleable.HwCardPreference_hnCardGroupSpacerType, 0);
        int dividerPaddingStart = typedArray.getDimensionPixelSize(R.styleable
            .HwCardPreference_hnDividerPaddingStart, -1);
        int dividerPaddingEnd = typedArray.getDimensionPixelSize(R.styleable
            .HwCardPreference_hnDividerPaddingEnd, -1);
        // Recycled after every value has been copied out.
        typedArray.recycle();
        policy = new EffectPreferencePolicy(this, cardType, groupSpacerType, dividerPaddingStart,
            dividerPaddingEnd);
    }

    /**
     * <p>Constructor for a <c>HnCardPreferenceCategory</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     * @param defStyleAttr the <c>int</c> style reference associated with attr, or
     *     0
     */
    public HnCardPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * <p>Constructor for a <c>HnCardPreferenceCategory</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     */
    public HnCardPreferenceCategory(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnCardPreferenceCategoryStyle);
    }

    private static Context wrapWithCardTheme(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr,
            R.style.Theme_Magic_HnCardPreferenceCategory);
    }

    @Override
    protected void notifyHierarchyChanged() {
        // Removing before posting collapses several changes within one message-loop pass into a
        // single sync. The sync runs after super has notified and after this message ends.
        mHandler.removeCallbacks(mSyncRunnable);
        mHandler.post(mSyncRunnable);
        super.notifyHierarchyChanged();
    }

    private void syncVisiblePreferences() {
        // The old edges are saved before rescanning, so both pairs are valid once this returns.
        mOldFirstVisiblePreference = mFirstVisiblePreference;
        mOldLastVisiblePreference = mLastVisiblePreference;
        mFirstVisiblePreference = policy.findFirstVisiblePreference(this);
        mLastVisiblePreference = policy.findLastVisiblePreference(this);
    }

    /**
     * Final, and always the stored value unless the type was set to -1 in XML.
     */
    @Override
    public final int getCardType() {
        return policy.getCardType();
    }

    @Override
    public final int getDividerPaddingStart() {
        return policy.getDividerPaddingStart();
    }

    @Override
    public final int getDividerPaddingEnd() {
        return policy.getDividerPaddingEnd();
    }

    @Override
    public int getGroupType() {
        return policy.getGroupType();
    }
}
