package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * Dialog card preference controller.
 *
 */
public class HnCardDialogPreference extends DialogPreference implements HnPreferenceCardCallBack {
    /**
     * Built once in the four-argument constructor. All constructors funnel into that one.
     */
    private EffectPreferencePolicy policy;

    /**
     * <p>Constructor for a <c>HnCardDialogPreference</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     * @param defStyleAttr the <c>int</c> style reference associated with attr, or
     *     0
     * @param defStyleRef the <c>int</c> style reference associated with attr, or
     *     0
     */
    public HnCardDialogPreference(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRef) {
        // The themed context from wrapWithCardTheme goes only to the superclass. The card
        // attributes are read from the context that was passed in.
        super(wrapWithCardTheme(context, defStyleAttr), attrs, defStyleAttr, defStyleRef);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HwCardPreference,
            defStyleAttr, defStyleRef);
        // A missing hnCardType gives -1. The type is then resolved at query time from the position
        // among the visible children of an HnCardPreferenceCategory parent.
        int cardType = typedArray.getInt(R.styleable.HwCardPreference_hnCardType, -1);
        int groupSpacerType = typedArray.getInt(R.styleable.HwCardPreference_hnCardGroupSpacerType, 0);
        // Paddings fall back to -1 when no value is set.
        int dividerPaddingStart = typedArray.getDimensionPixelSize(R.styleable
            .HwCardPreference_hnDividerPaddingStart, -1);
        int dividerPaddingEnd = typedArray.getDimensionPixelSize(R.styleable
            .HwCardPreference_hnDividerPaddingEnd, -1);
        // Every read must happen before recycle, and the policy needs only the copied ints.
        typedArray.recycle();
        policy = new EffectPreferencePolicy(this, cardType, groupSpacerType, dividerPaddingStart,
            dividerPaddingEnd);
    }

    /**
     * <p>Constructor for a <c>HnCardDialogPreference</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     * @param defStyleAttr the <c>int</c> style reference associated with attr, or
     *     0
     */
    public HnCardDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * <p>Constructor for a <c>HnCardDialogPreference</c> object.</p>
     *
     * @param context the context
     * @param attrs the {@link android.util.AttributeSet} with attributes associated with this
     *     view or <c>null</c>.
     */
    public HnCardDialogPreference(Context context, AttributeSet attrs) {
        // hnCardDialogPreferenceStyle supplies the default style when inflated from XML.
        this(context, attrs, R.attr.hnCardDialogPreferenceStyle);
    }

    private static Context wrapWithCardTheme(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr,
            R.style.Theme_Magic_HnCardDialogPreference);
    }

    /**
     * Final so that card resolution stays in the policy. The result is not fixed when the type was
     * left at -1.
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
