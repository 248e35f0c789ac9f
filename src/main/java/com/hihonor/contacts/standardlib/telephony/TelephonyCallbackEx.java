/*
 * Wraps a platform telephony callback together with the telephony manager it registers on, either
 * the app-wide default one or one scoped to a subscription id. Callers construct it, then pair
 * registerTelephonyCallback with unregisterTelephonyCallback. Both methods only log a warning and
 * return when no manager could be obtained.
 */
package com.hihonor.contacts.standardlib.telephony;

import android.content.Context;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;

public class TelephonyCallbackEx extends TelephonyCallback {
  private TelephonyManager mTelephonyManager = null;

  public TelephonyCallbackEx(Context context) {
    mTelephonyManager = TelephonyManagerUtils.getTelephonyManager(context);
  }

  public TelephonyCallbackEx(Context context, int subId) {
    mTelephonyManager = TelephonyManagerUtils.getTelephonyManager(context, subId);
  }

  public void registerTelephonyCallback() {
    if (mTelephonyManager == null) {
      HwLog.w("TelephonyCallbackEx", false, "registerTelephonyCallback mTelephonyManager is null");
      return;
    }
    // Callbacks are delivered on the shared contacts thread pool rather than the main thread, so
    // overrides must not touch views directly.
    mTelephonyManager.registerTelephonyCallback(
        ContactsThreadPool.getInstance().getExecutorService(), this);
  }

  public void unregisterTelephonyCallback() {
    if (mTelephonyManager == null) {
      HwLog.w("TelephonyCallbackEx", false, "unregisterTelephonyCallback return.");
      return;
    }
    mTelephonyManager.unregisterTelephonyCallback(this);
  }
}
