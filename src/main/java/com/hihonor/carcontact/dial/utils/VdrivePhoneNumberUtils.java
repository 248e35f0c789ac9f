/*
 * Phone-number helpers built on PhoneNumberUtils. isVoiceMailNumber fetches the voicemail number,
 * using the default dial slot on dual-SIM devices and the plain TelephonyManager otherwise. It
 * then compares that number with the network portion of the input, extracted by
 * extractNetworkPortionAlt_2. custNormalizeNumber keeps only digits and a leading '+', and re-runs
 * itself after keypad conversion when letters appear.
 */
package com.hihonor.carcontact.dial.utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.carcontact.dial.utils.phone.SimFactoryManager;
import com.hihonor.carcontact.dial.utils.phone.SimTelephonyManagerWrapper;
import com.hihonor.simstate.SimStateManager;

import java.util.Optional;

/**
 * 电话号码的格式化工具类。
 */
public class VdrivePhoneNumberUtils extends PhoneNumberUtils {

    /**
     * 判断是否包含@的号码
     *
     * @param number number
     * @return 是否包含@的号码
     */
    public static boolean isUriNumber(String number) {
        // "%40" is the percent-encoded '@', so encoded addresses count as well.
        return number != null && (number.contains("@") || number.contains("%40"));
    }

    /**
     * 检查该电话号码是否是一个可用的语音信箱号码。
     *
     * @param context 上下文。
     * @param number 要进行判定的电话号码。
     * @return 是否为语音信箱号码。
     */
    public static boolean isVoiceMailNumber(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            LogUtils.w("VdrivePhoneNumberUtils ", "isVoiceMailNumber context or number is null");
            return false;
        }
        String vmNumber = "";
        Optional<SimTelephonyManagerWrapper> managerWrapperOptional = SimTelephonyManagerWrapper.getDefault(context);
        // Uses the slot-aware wrapper only when it is present and the SIM state reports dual SIM;
        // otherwise it falls back to the single TelephonyManager.
        if (managerWrapperOptional.isPresent() && SimStateManager.getInstance(context).isDualSim()) {
            int subId = SimFactoryManager.getInstance().getDefaultDialSimSlotId();
            vmNumber = managerWrapperOptional.get().getVoiceMailNumber(context, subId);
        } else {
            Optional<TelephonyManager> telephonyManagerOptional = SimFactoryManager.getTelephonyManager(context);
            // If no manager is available, vmNumber stays empty and the comparison below runs
            // against it.
            if (telephonyManagerOptional.isPresent()) {
                TelephonyManager manager = telephonyManagerOptional.get();
                try {
                    vmNumber = manager.getVoiceMailNumber();
                } catch (SecurityException e) {
                    LogUtils.e("VdrivePhoneNumberUtils ", "isVoiceMailNumber SecurityException");
                    return false;
                }
            }
        }
        // An empty network portion, for example input made only of spaces, returns false without
        // comparing.
        String extractNetworkNumber = VdrivePhoneNumberUtils.extractNetworkPortionAlt_2(number);
        return !TextUtils.isEmpty(extractNetworkNumber) && PhoneNumberUtils.compare(extractNetworkNumber, vmNumber);
    }

    /***
     * 提取号码的网络部分：只保留第一个'+'和可拨号字符，遇到后拨字符时停止。
     *
     * @param phoneNumber phoneNumber.
     * @return method result.
     */
    private static String extractNetworkPortionAlt_2(String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }
        int len = phoneNumber.length();
        StringBuilder ret = new StringBuilder(len);
        boolean haveSeenPlus = false;
        // For example, "++86 10,5" gives "+8610": the second '+' is skipped, the space is logged
        // and dropped, and the ',' pause ends the scan.
        for (int i = 0; i < len; i++) {
            char c = phoneNumber.charAt(i);
            if (c == '+') {
                if (haveSeenPlus) {
                    continue;
                }
                haveSeenPlus = true;
            }
            if (PhoneNumberUtils.isDialable(c)) {
                ret.append(c);
            } else if (PhoneNumberUtils.isStartsPostDial(c)) {
                break;
            } else {
                LogUtils.w("VdrivePhoneNumberUtils ", "extractNetworkPortionAlt charAt == " + c);
            }
        }
        return ret.toString();
    }

    /***
     * 规范化号码：保留数字和开头的'+'，含字母时先按键盘转换为数字再规范化。
     *
     * @param number number
     * @return normalized number
     */
    public static String custNormalizeNumber(String number) {
        if (number == null) {
            return "";
        }
        int len = number.length();
        StringBuilder ret = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char c = number.charAt(i);
            // Character.digit accepts any Unicode decimal digit and appends its ASCII value 0-9.
            int digit = Character.digit(c, 10);
            if (digit != -1) {
                ret.append(digit);
            } else if (i == 0 && c == '+') {
                ret.append(c);
            } else {
                boolean lowerCase = c >= 'a' && c <= 'z';
                boolean upperCase = c >= 'A' && c <= 'Z';
                if (lowerCase || upperCase) {
                    // Converts the whole original string, not just the rest. For example,
                    // "1-800-FLOWERS" becomes "18003569377". Recursion ends because keypad
                    // conversion leaves no ASCII letters.
                    return custNormalizeNumber(PhoneNumberUtils.convertKeypadLettersToDigits(number));
                }
            }
        }
        return ret.toString();
    }
}
