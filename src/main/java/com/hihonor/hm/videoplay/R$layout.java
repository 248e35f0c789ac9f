/*
 * Integer identifier for the single layout resource used in this package.
 */
package com.hihonor.hm.videoplay;

/**
 * layout.
 *
 */
public final class R$layout {
    public static final int player_activity = 2131624626;
}
