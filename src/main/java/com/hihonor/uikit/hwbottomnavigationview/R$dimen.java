/*
 * Holds int IDs of the dimension values used for item sizing, padding and margins; each is a
 * compile-time constant, so any class that reads one gets the number copied in when it is
 * compiled.
 */
package com.hihonor.uikit.hwbottomnavigationview;

public final class R$dimen
{
  public static final int hwbottomnavigationview_item_horizontal_padding = 2131166451;
  public static final int hwbottomnavigationview_item_icon_size = 2131166452;
  /**
   * Landscape and portrait sizes come in matched _land and _port pairs, here and for the single
   * icon below, so code choosing by orientation has to use the matching ID from each pair.
   */
  public static final int hwbottomnavigationview_item_land_minheight = 2131166453;
  public static final int hwbottomnavigationview_item_port_minheight = 2131166454;
  public static final int hwbottomnavigationview_item_red_dot_radius = 2131166455;
  public static final int hwbottomnavigationview_item_text_margin = 2131166457;
  public static final int hwbottomnavigationview_item_top_bottom_margin = 2131166458;
  public static final int hwbottomnavigationview_item_vertical_add_padding = 2131166460;
  public static final int hwbottomnavigationview_item_vertical_padding = 2131166461;
  public static final int hwbottomnavigationview_single_icon_extend_size_land = 2131166462;
  public static final int hwbottomnavigationview_single_icon_extend_size_port = 2131166463;
  public static final int hwbottomnavigationview_single_icon_normal_size_land = 2131166465;
  public static final int hwbottomnavigationview_single_icon_normal_size_port = 2131166466;
  /**
   * This is the one entry whose name lacks the hwbottomnavigationview_ prefix.
   */
  public static final int magic_text_size_caption = 2131167391;
}
