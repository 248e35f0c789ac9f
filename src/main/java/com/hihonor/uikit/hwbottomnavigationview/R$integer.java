/*
 * Holds int IDs of integer resources, such as animation durations and text sizes, read by ID at
 * run time.
 */
package com.hihonor.uikit.hwbottomnavigationview;

public final class R$integer
{
  /**
   * The hn and hw duration names have different IDs, so each resolves to its own value.
   */
  public static final int hnbottomnavigationview_icon_anim_duration = 2131492928;
  public static final int hwbottomnavigationview_icon_anim_duration = 2131492932;
  public static final int hwbottomnavigationview_item_land_textsize = 2131492933;
  public static final int hwbottomnavigationview_item_min_textsize = 2131492934;
  public static final int hwbottomnavigationview_space_thread = 2131492935;
  public static final int hwbottomnavigationview_text_stepgranularity = 2131492936;
  public static final int magic_device_type = 2131493007;
}
