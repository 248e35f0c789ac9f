/*
 * Integer identifiers for the views that code in this package refers to, one constant for each
 * view.
 */
package com.hihonor.hm.videoplay;

/**
 * id.
 *
 */
public final class R$id {
    public static final int exo_settings = 2131428216;

    public static final int img_back = 2131428603;

    public static final int play_root_view = 2131429141;

    public static final int player_view = 2131429150;

    public static final int screen_direction_img = 2131429318;
}
