package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.MultiSelectListPreference;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * MultiSelectListPreference card controller.
 *
 */
public class HnCardMultiSelectListPreference extends MultiSelectListPreference
    implements HnPreferenceCardCallBack {
    /**
     * Created once in the four-argument constructor; the other constructors chain to it.
     */
    private EffectPreferencePolicy policy;

    /**
     * <p>Constructor for a <c>HnCardMultiSelectListPreference</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     * @param defStyleAttr the <c>int</c> style reference associated with attr, or
     *     0
     * @param defStyleRef the <c>int</c> style reference associated with attr, or
     *      0
     */
    public HnCardMultiSelectListPreference(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRef) {
        // Only super receives the context from wrapWithCardTheme. The card attributes are read
        // through the original context.
        super(wrapWithCardTheme(context, defStyleAttr), attrs, defStyleAttr, defStyleRef);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HwCardPreference,
            defStyleAttr, defStyleRef);
        // Defaults to -1 when hnCardType is missing. That tells the policy to derive the type from
        // the position among visible children of an HnCardPreferenceCategory.
        int cardType = typedArray.getInt(R.styleable.HwCardPreference_hnCardType, -1);
        int groupSpacerType = typedArray.getInt(R.styleable.HwCardPreference_hnCardGroupSpacerType, 0);
        // The divider paddings default to -1.
        int dividerPaddingStart = typedArray.getDimensionPixelSize(R.styleable
            .HwCardPreference_hnDividerPaddingStart, -1);
        int dividerPaddingEnd = typedArray.getDimensionPixelSize(R.styleable
            .HwCardPreference_hnDividerPaddingEnd, -1);
        // No reads are allowed after recycle, so the values are taken out first.
        typedArray.recycle();
        policy = new EffectPreferencePolicy(this, cardType, groupSpacerType, dividerPaddingStart,
            dividerPaddingEnd);
    }

    /**
     * <p>Constructor for a <c>HnCardMultiSelectListPreference</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     * @param defStyleAttr the <c>int</c> style reference associated with attr, or
     *     0
     */
    public HnCardMultiSelectListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * <p>Constructor for a <c>HnCardMultiSelectListPreference</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     */
    public HnCardMultiSelectListPreference(Context context, AttributeSet attrs) {
        // hnCardMultiSelectListPreferenceStyle is the default style attribute.
        this(context, attrs, R.attr.hnCardMultiSelectListPreferenceStyle);
    }

    private static Context wrapWithCardTheme(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr,
            R.style.Theme_Magic_HnCardMultiSelectListPreference);
    }

    /**
     * Final. While the type is -1, the answer depends on the current visibility of siblings, so it
     * may differ between calls.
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
