/*
 * Integer color identifiers whose names match the color defaults H5Config refers to.
 */
package com.hihonor.hm.h5.container;

public final class R$color {
  public static final int color_h5_btn_color = 2131099791;
  public static final int color_h5_page_progress_bar = 2131099793;
  public static final int color_h5_page_sys_ui = 2131099794;
}
