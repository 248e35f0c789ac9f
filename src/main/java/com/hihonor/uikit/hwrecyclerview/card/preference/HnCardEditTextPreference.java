package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * EditText card preference controller.
 *
 */
public class HnCardEditTextPreference extends EditTextPreference implements HnPreferenceCardCallBack {
    /**
     * Set in the four-argument constructor, which the shorter constructors reach through this().
     */
    private EffectPreferencePolicy policy;

    /**
     * <p>Constructor for a <c>HnCardEditTextPreference</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     * @param defStyleAttr the <c>int</c> style reference associated with attr, or
     *     0
     * @param defStyleRef the <c>int</c> style reference associated with attr, or
     *      0
     */
    public HnCardEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRef) {
        // The wrapped context is handed only to super. The card attributes below are read through
        // the unwrapped context.
        super(wrapWithCardTheme(context, defStyleAttr), attrs, defStyleAttr, defStyleRef);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HwCardPreference,
            defStyleAttr, defStyleRef);
        // -1 means no type was given. The policy then derives one from where this item sits among
        // visible siblings in an HnCardPreferenceCategory.
        int cardType = typedArray.getInt(R.styleable.HwCardPreference_hnCardType, -1);
        int groupSpacerType = typedArray.getInt(R.styleable.HwCardPreference_hnCardGroupSpacerType, 0);
        // A divider padding that is not set stays -1.
        int dividerPaddingStart = typedArray.getDimensionPixelSize(R.styleable
            .HwCardPreference_hnDividerPaddingStart, -1);
        int dividerPaddingEnd = typedArray.getDimensionPixelSize(R.styleable
            .HwCardPreference_hnDividerPaddingEnd, -1);
        // The array is recycled once the five values are copied out, and it is not touched
        // afterwards.
        typedArray.recycle();
        policy = new EffectPreferencePolicy(this, cardType, groupSpacerType, dividerPaddingStart,
            dividerPaddingEnd);
    }

    /**
     * <p>Constructor for a <c>HnCardEditTextPreference</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     * @param defStyleAttr the <c>int</c> style reference associated with attr, or
     *     0
     */
    public HnCardEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * <p>Constructor for a <c>HnCardEditTextPreference</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     */
    public HnCardEditTextPreference(Context context, AttributeSet attrs) {
        // The default style attribute is hnCardEditTextPreferenceStyle.
        this(context, attrs, R.attr.hnCardEditTextPreferenceStyle);
    }

    private static Context wrapWithCardTheme(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr,
            R.style.Theme_Magic_HnCardEditTextPreference);
    }

    /**
     * Final, and possibly different on each call while the type is -1, since visibility of
     * siblings changes the position.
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
