package com.hihonor.uikit.hwrecyclerview.card.preference;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.hihonor.uikit.hnlogger.widget.HnLogger;

/**
 * Shared by every card preference. It keeps the XML card attributes and resolves a -1 card type
 * from the position inside the parent category.
 */
final class EffectPreferencePolicy {
    private static final String TAG = "HnCardEffectPreferencePolicy";
    private int cardType;
    private int groupSpacerType;
    private int dividerPaddingStart;
    private int dividerPaddingEnd;
    private Preference preference;

    EffectPreferencePolicy(Preference preference, int cardType, int groupSpacerType,
        int dividerPaddingStart, int dividerPaddingEnd) {
        this.preference = preference;
        this.cardType = cardType;
        this.groupSpacerType = groupSpacerType;
        this.dividerPaddingStart = dividerPaddingStart;
        this.dividerPaddingEnd = dividerPaddingEnd;
        HnLogger.debug(TAG, "card type = " + cardType);
    }

    /**
     * <p>get the HnCardPreference has card type.</p>
     *
     * @return the card type
     */
    public int getCardType() {
        HnLogger.debug(TAG, "mCardType = " + cardType);
        // A -1 type is never cached. It is recomputed on each call, so it follows visibility
        // changes and moves between groups.
        if (-1 == cardType) {
            return resolveCardType();
        }
        return cardType;
    }

    /**
     * <p>get the group spacer type.</p>
     *
     * @return the group spacer type
     */
    public int getGroupType() {
        return groupSpacerType;
    }

    public int getDividerPaddingStart() {
        return dividerPaddingStart;
    }

    public int getDividerPaddingEnd() {
        return dividerPaddingEnd;
    }

    private int resolveCardType() {
        PreferenceGroup parent = preference.getParent();
        // A parent that is not an HnCardPreferenceCategory, or no parent at all, resolves to 0.
        if (parent instanceof HnCardPreferenceCategory
            && preference instanceof HnPreferenceCardCallBack) {
            return resolveCategoryCardType((HnCardPreferenceCategory) parent);
        }
        return 0;
    }

    // Position of the preference in its category: 0 none, 1 first, 2 middle, 3 last.
    private int resolveCategoryCardType(HnCardPreferenceCategory parent) {
        // Each resolution scans the children twice, so its cost is linear in the category's size.
        Preference firstPreference = findFirstVisiblePreference(parent);
        Preference lastPreference = findLastVisiblePreference(parent);
        // Example with visible A, C, D and hidden B: A gives 1, C gives 2, D gives 3, and B also
        // gives 2 as it is neither edge. A sole visible child gives 0.
        if (parent.getCardType() == 4) {
            if (preference == firstPreference && preference == lastPreference) {
                return 0;
            } else if (preference == firstPreference) {
                return 1;
            } else if (preference == lastPreference) {
                return 3;
            }
            return 2;

        } else if (parent.getCardType() == 1) {
            if (preference == lastPreference) {
                return 3;
            }
            return 2;
        } else {
            HnLogger.error(TAG, "HnCardPreferenceCategory card type is wrong.");
        }
        return 0;
    }

    /**
     * find first the visible item of the preference category.
     *
     * @param preferenceGroup the category item at {@link PreferenceGroup}
     * @return the first child in the preference category
     */
    public Preference findFirstVisiblePreference(PreferenceGroup preferenceGroup) {
        // Returns null for an empty group or when every child is hidden. Every child then resolves
        // to 2 under either accepted parent type.
        int size = preferenceGroup.getPreferenceCount();
        for (int index = 0; index < size; index++) {
            Preference preference = preferenceGroup.getPreference(index);
            if (preference.isVisible()) {
                return preference;
            }
        }
        return null;
    }

    /**
     * find last the visible item of the preference category.
     *
     * @param preferenceGroup the category item at {@link PreferenceGroup}
     * @return the last child in the preference category
     */
    public Preference findLastVisiblePreference(PreferenceGroup preferenceGroup) {
        int size = preferenceGroup.getPreferenceCount();
        for (int index = size - 1; index >= 0; index--) {
            Preference preference = preferenceGroup.getPreference(index);
            if (preference.isVisible()) {
                return preference;
            }
        }
        return null;
    }
}
