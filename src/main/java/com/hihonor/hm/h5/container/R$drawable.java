/*
 * Integer identifiers for the back and close icons, named as in H5Config.
 */
package com.hihonor.hm.h5.container;

public final class R$drawable {
  public static final int ic_back_selector = 2131232269;
  public static final int ic_close_selector = 2131232290;
}
