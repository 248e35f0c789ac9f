/*
 * Holds one int ID constant, hwBottomNavigationViewStyle, for attribute lookups.
 */
package com.hihonor.uikit.hwbottomnavigationview;

public final class R$attr
{
  public static final int hwBottomNavigationViewStyle = 2130969459;
}
