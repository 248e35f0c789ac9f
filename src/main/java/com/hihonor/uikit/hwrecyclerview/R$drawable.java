/*
 * Holds one drawable resource ID as a compile-time int constant.
 */
package com.hihonor.uikit.hwrecyclerview;

public final class R$drawable {
    public static final int magic_card_effect_background = 2131234055;
}
