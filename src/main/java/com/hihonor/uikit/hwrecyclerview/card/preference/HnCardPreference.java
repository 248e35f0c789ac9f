package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * Magic card preference for preference.
 *
 */
public class HnCardPreference extends Preference implements HnPreferenceCardCallBack {
    /**
     * Holds the parsed card attributes; set once in the four-argument constructor.
     */
    private EffectPreferencePolicy policy;

    /**
     * <p>Constructor for a <c>HnCardPreference</c> object.</p>
     *
     * @param context the context
     */
    public HnCardPreference(Context context) {
        // Passes null attributes, so card type is -1, group spacer type 0 and divider paddings -1.
        this(context, null);
    }

    /**
     * <p>Constructor for a <c>HnCardPreference</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     * @param defStyleAttr the <c>int</c> style reference associated with attr, or
     *     0
     * @param defStyleRef the <c>int</c> style reference associated with attr, or
     *      0
     */
    public HnCardPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRef) {
        // The wrapped context is used only by super. The card attributes come from the context
        // passed in.
        super(wrapWithCardTheme(context, defStyleAttr), attrs, defStyleAttr, defStyleRef);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HwCardPreference,
            defStyleAttr, defStyleRef);
        // -1 when unset. The policy then takes the type from this item's place among visible
        // children of an HnCardPreferenceCategory.
        int cardType = typedArray.getInt(R.styleable.HwCardPreference_hnCardType, -1);
        int groupSpacerType = typedArray.getInt(R.styleable.HwCardPreference_hnCardGroupSpacerType, 0);
        // Missing paddings read as -1.
        int dividerPaddingStart = typedArray.getDimensionPixelSize(R.styleable
            .HwCardPreference_hnDividerPaddingStart, -1);
        int dividerPaddingEnd = typedArray.getDimensionPixelSize(R.styleable
            .HwCardPreference_hnDividerPaddingEnd, -1);
        // The array is recycled once all values have been read into locals.
        typedArray.recycle();
        policy = new EffectPreferencePolicy(this, cardType, groupSpacerType, dividerPaddingStart,
            dividerPaddingEnd);
    }

    /**
     * <p>Constructor for a <c>HnCardPreference</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     * @param defStyleAttr the <c>int</c> style reference associated with attr, or
     *     0
     */
    public HnCardPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * <p>Constructor for a <c>HnCardPreference</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     */
    public HnCardPreference(Context context, AttributeSet attrs) {
        // hnCardPreferenceStyle is the default style attribute.
        this(context, attrs, R.attr.hnCardPreferenceStyle);
    }

    private static Context wrapWithCardTheme(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr,
            R.style.Theme_Magic_HnCardPreference);
    }

    /**
     * Final. With the -1 default, the result tracks visibility changes among siblings.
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

    /**
     * Returns the hnCardGroupSpacerType value, which is 0 when unset.
     */
    @Override
    public int getGroupType() {
        return policy.getGroupType();
    }
}
