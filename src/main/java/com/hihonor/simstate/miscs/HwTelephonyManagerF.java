/*
 * Static pass-throughs to HwTelephonyManager. Most calls go to the instance from getDefault();
 * isVideoCallingEnabled and getSimOperatorName use its static methods instead. Each id argument,
 * whether slot, SIM or subscription id, is passed on unchanged, and no call catches exceptions, so
 * failures reach the caller.
 */
package com.hihonor.simstate.miscs;

import android.annotation.SuppressLint;

import com.hihonor.android.telephony.HwTelephonyManager;

public class HwTelephonyManagerF {
    public static boolean isWifiCallingAvailable(int simId) {
        return HwTelephonyManager.getDefault().isWifiCallingAvailable(simId);
    }

    public static boolean isVideoCallingEnabled() {
        return HwTelephonyManager.isVideoCallingEnabled();
    }

    public static boolean isImsRegistered(int simId) {
        return HwTelephonyManager.getDefault().isImsRegistered(simId);
    }

    public static int getDefault4gSlotId() {
        return HwTelephonyManager.getDefault().getDefault4GSlotId();
    }

    public static String getMeid() {
        return HwTelephonyManager.getDefault().getMeid();
    }

    public static String getMeid(int simId) {
        return HwTelephonyManager.getDefault().getMeid(simId);
    }

    public static String getPesn() {
        return HwTelephonyManager.getDefault().getPesn();
    }

    public static String getPesn(int simId) {
        return HwTelephonyManager.getDefault().getPesn(simId);
    }

    /**
     * The slot id is taken as a long here, unlike the int ids of the other methods, and is
     * forwarded as is.
     */
    public static int getSubState(long slotId) {
        return HwTelephonyManager.getDefault().getSubState(slotId);
    }

    public static String getSimOperatorName(int subId) {
        return HwTelephonyManager.getSimOperatorName(subId);
    }

    public static String getLine1NumberFromImpu(int subId) {
        return HwTelephonyManager.getDefault().getLine1NumberFromImpu(subId);
    }

    /**
     * Wraps isEuicc, so the answer is whether the card in this slot is an eUICC.
     */
    public static boolean isEmbeddedSim(int slotId) {
        return HwTelephonyManager.getDefault().isEuicc(slotId);
    }

    /**
     * The VirtualSim methods map one to one onto the VSim methods of HwTelephonyManager.
     */
    public static int getVirtualSimOccupiedSubId() {
        return HwTelephonyManager.getDefault().getVSimOccupiedSubId();
    }

    public static boolean isPlatformSupportVirtualSim() {
        return HwTelephonyManager.getDefault().isPlatformSupportVsim();
    }

    /**
     * Lint's NewApi and MagicNewApi checks are suppressed for this overload only. The no-argument
     * version above carries no such suppression.
     */
    @SuppressLint({"NewApi", "MagicNewApi"})
    public static boolean isPlatformSupportVirtualSim(int subId) {
        return HwTelephonyManager.getDefault().isPlatformSupportVsim(subId);
    }

    public static boolean isVirtualSimEnabled() {
        return HwTelephonyManager.getDefault().isVSimEnabled();
    }

    public static boolean isMtkPlatform() {
        return HwTelephonyManager.getDefault().isMTKPlatform();
    }
}
