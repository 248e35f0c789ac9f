package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * CheckBox card preference controller.
 *
 */
public class HnCardCheckBoxPreference extends CheckBoxPreference implements HnPreferenceCardCallBack {
    /**
     * Holds the card attributes read in the four-argument constructor, which every other
     * constructor reaches. The card type is resolved through it.
     */
    private EffectPreferencePolicy policy;

    /**
     * <p>Constructor for a <c>HnCardCheckBoxPreference</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     * @param defStyleAttr the <c>int</c> style reference associated with attr, or
     *     0
     * @param defStyleRef the <c>int</c> style reference associated with attr, or
     *      0
     */
    public HnCardCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRef) {
        // Only the superclass gets the context from wrapWithCardTheme. The card attributes below
        // are read through the caller's own context.
        super(wrapWithCardTheme(context, defStyleAttr), attrs, defStyleAttr, defStyleRef);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HwCardPreference,
            defStyleAttr, defStyleRef);
        // Set to -1 when the attribute is absent. The policy then derives the type on each query
        // from this item's position in an enclosing HnCardPreferenceCategory.
        int cardType = typedArray.getInt(R.styleable.HwCardPreference_hnCardType, -1);
        int groupSpacerType = typedArray.getInt(R.styleable.HwCardPreference_hnCardGroupSpacerType, 0);
        // Both divider paddings are -1 when neither XML nor style sets them.
        int dividerPaddingStart = typedArray.getDimensionPixelSize(R.styleable
            .HwCardPreference_hnDividerPaddingStart, -1);
        int dividerPaddingEnd = typedArray.getDimensionPixelSize(R.styleable
            .HwCardPreference_hnDividerPaddingEnd, -1);
        // Recycled only after the last read, because the array must not be used after this call.
        typedArray.recycle();
        policy = new EffectPreferencePolicy(this, cardType, groupSpacerType, dividerPaddingStart,
            dividerPaddingEnd);
    }

    /**
     * <p>Constructor for a <c>HnCardCheckBoxPreference</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     * @param defStyleAttr the <c>int</c> style reference associated with attr, or
     *     0
     */
    public HnCardCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * <p>Constructor for a <c>HnCardCheckBoxPreference</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     */
    public HnCardCheckBoxPreference(Context context, AttributeSet attrs) {
        // The default style attribute is hnCardCheckBoxPreferenceStyle.
        this(context, attrs, R.attr.hnCardCheckBoxPreferenceStyle);
    }

    private static Context wrapWithCardTheme(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr,
            R.style.Theme_Magic_HnCardCheckBoxPreference);
    }

    /**
     * Final, so subclasses keep the policy's answer. With the -1 default, the value can change
     * between calls as siblings are shown or hidden.
     */
    @Override
    public final int getCardType() {
        return policy.getCardType();
    }

    @Override
    public int getGroupType() {
        return policy.getGroupType();
    }

    @Override
    public final int getDividerPaddingStart() {
        return policy.getDividerPaddingStart();
    }

    @Override
    public final int getDividerPaddingEnd() {
        return policy.getDividerPaddingEnd();
    }
}
