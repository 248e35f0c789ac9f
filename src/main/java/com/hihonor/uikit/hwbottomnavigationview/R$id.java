/*
 * Holds int IDs that name views, for lookups such as findViewById.
 */
package com.hihonor.uikit.hwbottomnavigationview;

public final class R$id
{
  public static final int container = 2131427933;
  public static final int content = 2131427934;
  public static final int single_icon = 2131429409;
  public static final int start_icon = 2131429471;
  public static final int top_icon = 2131429596;
}
