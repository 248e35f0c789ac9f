/*
 * Builds telecom phone-account handles and looks them up. getUserSelectedOutgoingSipAccount first
 * checks that internet calls are enabled. It then asks TelecomManager for the user's chosen
 * outgoing handle through getUserSelectedOutgoingPhoneAccount. It returns that handle only when
 * telecom resolves it to an account that passes the capability check. getAccount separately
 * rebuilds a handle from a flattened component name and an account id.
 */
package com.hihonor.simstate.common;

import android.content.ComponentName;
import android.content.Context;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.simstate.util.CallUtil;

import java.lang.reflect.InvocationTargetException;

public class PhoneAccountUtils {
    /**
     * componentName must be in the flattened "package/class" form read by
     * ComponentName.unflattenFromString. An empty name or id returns null without building a
     * handle.
     */
    public static PhoneAccountHandle getAccount(String componentName, String accountId) {
        if (TextUtils.isEmpty(componentName) || TextUtils.isEmpty(accountId)) {
            return null;
        }
        return new PhoneAccountHandle(ComponentName.unflattenFromString(componentName), accountId);
    }

    /**
     * Null when context is null, internet calls are off, or the telecom service is not a
     * TelecomManager. Otherwise returns the user-selected outgoing handle, or null when that
     * account is unknown to telecom or is a SIM subscription.
     */
    public static PhoneAccountHandle getUserSelectedOutgoingSipAccount(Context context) {
        if (context == null) {
            return null;
        }
        if (!CallUtil.internetCallsEnable(context)) {
            return null;
        }
        PhoneAccountHandle userSelectedPhoneAccountHandle = null;
        // "telecom" is the Context.TELECOM_SERVICE name. If the result is anything but a
        // TelecomManager, both the handle and the account stay null and the method returns null.
        Object systemService = context.getSystemService("telecom");
        PhoneAccount phoneAccount = null;
        if (systemService instanceof TelecomManager) {
            TelecomManager telecomManager = (TelecomManager) systemService;
            userSelectedPhoneAccountHandle = getUserSelectedOutgoingPhoneAccount(telecomManager);
            phoneAccount = telecomManager.getPhoneAccount(userSelectedPhoneAccountHandle);
        }
        if (phoneAccount == null || phoneAccount.hasCapabilities(4)) {
            return null;
        }
        return userSelectedPhoneAccountHandle;
    }

    /**
     * Calls TelecomManager.getUserSelectedOutgoingPhoneAccount by reflection on the given
     * instance. Each reflection failure is logged and mapped to null.
     */
    public static PhoneAccountHandle getUserSelectedOutgoingPhoneAccount(TelecomManager telecomManager) {
        Object value;
        if (telecomManager == null) {
            return null;
        }
        try {
            value = Class.forName("android.telecom.TelecomManager").getDeclaredMethod("getUserSelectedOutgoingPhoneAccount").invoke(telecomManager);
        } catch (ClassNotFoundException e) {
            HwLog.e("PhoneAccountUtils", "ClassNotFoundException when call reflect static method : ");
            value = null;
        } catch (NoSuchMethodException e) {
            HwLog.e("PhoneAccountUtils", "NoSuchMethodException when call reflect static method : ");
            value = null;
        } catch (IllegalAccessException e) {
            HwLog.e("PhoneAccountUtils", "IllegalAccessException when call reflect static method : ");
            value = null;
        } catch (InvocationTargetException e) {
            HwLog.e("PhoneAccountUtils", "InvocationTargetException when call reflect static method : ");
            value = null;
        }
        // Also catches a null result from the call, since instanceof is false for null, and any
        // result of another type.
        if (!(value instanceof PhoneAccountHandle)) {
            return null;
        }
        return (PhoneAccountHandle) value;
    }
}
