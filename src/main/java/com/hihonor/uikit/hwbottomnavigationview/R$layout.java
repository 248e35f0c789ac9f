/*
 * Holds the single int ID of the item layout, for passing to an inflater.
 */
package com.hihonor.uikit.hwbottomnavigationview;

public final class R$layout
{
  public static final int hwbottomnavigationview_item_layout = 2131624344;
}
