package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * ListPreference card controller.
 *
 */
public class HnCardListPreference extends ListPreference implements HnPreferenceCardCallBack {
    /**
     * Holds the card attributes; assigned once in the four-argument constructor.
     */
    private EffectPreferencePolicy policy;

    /**
     * <p>Constructor for a <c>HnCardListPreference</c> object.</p>
     *
     * @param context the context
     */
    public HnCardListPreference(Context context) {
        // Passes null attributes, so every card attribute takes its default, including card type
        // -1 and divider paddings -1.
        this(context, null);
    }

    /**
     * <p>Constructor for a <c>HnCardListPreference</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     * @param defStyleAttr the <c>int</c> style reference associated with attr, or
     *     0
     * @param defStyleRef the <c>int</c> style reference associated with attr, or
     *      0
     */
    public HnCardListPreference(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRef) {
        // The themed context goes only to the superclass. The card attributes are read through the
        // caller's context.
        super(wrapWithCardTheme(context, defStyleAttr), attrs, defStyleAttr, defStyleRef);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HwCardPreference,
            defStyleAttr, defStyleRef);
        // With no hnCardType the value is -1, and the type is later worked out from the item's
        // position in an HnCardPreferenceCategory.
        int cardType = typedArray.getInt(R.styleable.HwCardPreference_hnCardType, -1);
        int groupSpacerType = typedArray.getInt(R.styleable.HwCardPreference_hnCardGroupSpacerType, 0);
        // Each padding is -1 when absent.
        int dividerPaddingStart = typedArray.getDimensionPixelSize(R.styleable
            .HwCardPreference_hnDividerPaddingStart, -1);
        int dividerPaddingEnd = typedArray.getDimensionPixelSize(R.styleable
            .HwCardPreference_hnDividerPaddingEnd, -1);
        // Recycled after every value has been copied into locals.
        typedArray.recycle();
        policy = new EffectPreferencePolicy(this, cardType, groupSpacerType, dividerPaddingStart,
            dividerPaddingEnd);
    }

    /**
     * <p>Constructor for a <c>HnCardListPreference</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     * @param defStyleAttr the <c>int</c> style reference associated with attr, or
     *     0
     */
    public HnCardListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * <p>Constructor for a <c>HnCardListPreference</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     */
    public HnCardListPreference(Context context, AttributeSet attrs) {
        // Uses hnCardListPreferenceStyle as the default style attribute.
        this(context, attrs, R.attr.hnCardListPreferenceStyle);
    }

    private static Context wrapWithCardTheme(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr,
            R.style.Theme_Magic_HnCardListPreference);
    }

    /**
     * Final, so subclasses cannot bypass the policy. An unset type follows later visibility
     * changes among siblings.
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
