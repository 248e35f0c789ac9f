/*
 * Integer view identifiers; TitleView looks up its back icon, close icon and title text by the
 * matching iv_back, iv_close and tv_title names.
 */
package com.hihonor.hm.h5.container;

public final class R$id {
  public static final int default_web_view = 2131427985;
  public static final int default_web_view_bg = 2131427986;
  public static final int h5_title_view = 2131428326;
  public static final int iv_back = 2131428646;
  public static final int iv_close = 2131428650;
  public static final int lay_web_root = 2131428752;
  public static final int load_progress_bar = 2131428826;
  public static final int tv_title = 2131429657;
  public static final int view_loading = 2131429694;
}
