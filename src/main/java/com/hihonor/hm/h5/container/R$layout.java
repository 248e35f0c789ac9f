/*
 * Integer layout identifiers; container_title_view_layout names the layout TitleView inflates.
 */
package com.hihonor.hm.h5.container;

public final class R$layout {
  public static final int container_loading_layout = 2131624113;
  public static final int container_title_view_layout = 2131624114;
  public static final int container_web_activity = 2131624115;
}
