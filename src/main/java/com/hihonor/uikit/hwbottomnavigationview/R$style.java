/*
 * Holds int IDs for one theme and one widget style.
 */
package com.hihonor.uikit.hwbottomnavigationview;

public final class R$style
{
  public static final int Theme_Magic_HwBottomNavigationView = 2132083385;
  public static final int Widget_Magic_HwBottomNavigationView = 2132083745;
}
