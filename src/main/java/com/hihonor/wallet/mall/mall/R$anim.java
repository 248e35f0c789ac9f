/*
 * Generated animation resource identifiers, inlined into callers as compile-time constants.
 */
package com.hihonor.wallet.mall.mall;

public final class R$anim {
    public static final int slide_in_left = 2130772053;

    public static final int slide_out_right = 2130772057;
}
