/*
 * Hands out telephony managers. The default one is fetched once through the application context
 * and kept in a static field. Per-subscription managers are derived from that cached instance on
 * each call. A null context yields null from both methods.
 */
package com.hihonor.contacts.standardlib.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.hihonor.contacts.standardlib.log.HwLog;

public class TelephonyManagerUtils {

  private static TelephonyManager sTelephonyManager;
  private static final TelephonyManager NULL_OBJECT_TELEPHONY_MANAGER = null;

  public static TelephonyManager getTelephonyManager(Context context) {
    if (sTelephonyManager != null) {
      return sTelephonyManager;
    }

    if (context == null) {
      HwLog.w("TelephonyManagerUtils", false, "getTelephonyManager contacts is null");
      return NULL_OBJECT_TELEPHONY_MANAGER;
    }

    // Using the application context keeps the cached static from holding on to the caller's
    // activity.
    Object obj = context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    if (obj instanceof TelephonyManager) {
      sTelephonyManager = (TelephonyManager) obj;
    }
    return sTelephonyManager;
  }

  public static TelephonyManager getTelephonyManager(Context context, int subId) {
    if (context == null) {
      HwLog.w("TelephonyManagerUtils", false, "getTelephonyManager contacts is null. subId=" + subId);
      return NULL_OBJECT_TELEPHONY_MANAGER;
    }

    if (sTelephonyManager == null) {
      getTelephonyManager(context);
    }
    // The result is not cached: each call asks the default manager for a new subscription-scoped
    // view.
    return sTelephonyManager.createForSubscriptionId(subId);
  }
}
