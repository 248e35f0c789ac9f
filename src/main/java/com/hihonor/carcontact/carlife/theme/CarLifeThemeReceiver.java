/*
 * Handles the CarLife theme-change broadcast and turns the auto_theme_mode value it carries into a
 * dark/light flag. It hands that flag to the shared CarLifeThemeManager, which stores it and
 * notifies its observers. It only receives anything after
 * CarLifeThemeManager.registerCarLeftThemeReceiver has registered the manager's instance.
 */
package com.hihonor.carcontact.carlife.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.contacts.standardlib.log.HwLog;

/**
 *  监听 CarLife 车机端 theme 变化广播，动态修改 theme
 *
 */

public class CarLifeThemeReceiver extends BroadcastReceiver {
    /**
     * onReceive
     *
     * @param context  context
     * @param intent  intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            LogUtils.i("CarLeftThemeReceiver", "context is null");
            return;
        }
        if (intent == null) {
            LogUtils.i("CarLeftThemeReceiver", "intent is null");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            LogUtils.i("CarLeftThemeReceiver", "action is null");
            return;
        }
        if ("com.hihonor.auto.THEME_MODE_CHANGE".equals(action)) {
            // 这里获取到的 bundle 可能为空
            Bundle bundle = getResultExtras(true);
            if (bundle == null) {
                HwLog.e("CarLeftThemeReceiver",
                        "ResultExtras is null, please check the sender values");
                return;
            }
            // The value is read from the result extras, not the intent's extras.
            // getResultExtras(true) creates an empty bundle when none is set, and the missing key
            // then yields -1.
            int themeMode = bundle.getInt("auto_theme_mode", -1);
            LogUtils.i("CarLeftThemeReceiver", "carLife theme chanaged, themeMode = " + themeMode);
            // Unlike the provider query in initThemeData, unknown values such as -1 fall back to
            // dark here.
            boolean isDarkMode = true;
            if (themeMode == 1) {
                isDarkMode = true;
            } else if (themeMode == 0) {
                isDarkMode = false;
            } else {
                LogUtils.i("CarLeftThemeReceiver", "carLife theme chanaged theme value error = "
                        + themeMode);
            }
            CarLifeThemeManager.getManager().setMode(isDarkMode);
            CarLifeThemeManager.getManager().applyChange();
        }
    }
}
