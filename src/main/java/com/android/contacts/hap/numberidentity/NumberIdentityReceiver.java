/*
 * Clears the cached number location data when the location-update broadcast arrives, but only in
 * the China area. Other actions, and calls with a null context or intent, do nothing.
 */
package com.android.contacts.hap.numberidentity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.contacts.hap.MagicFeatureManager;
import com.hihonor.contacts.standardlib.NumberLocationCache;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;

/**
 * 接收信息后，清理缓存
 */
public class NumberIdentityReceiver extends BroadcastReceiver {

    public NumberIdentityReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!(context == null || intent == null)) {
            String action = SafetyIntentHelper.getAction(intent);
            // Any other action falls through without effect.
            if ("com.hihonor.intent.action.UPDATE_NUMBER_LOCATION_ALL".equals(action)) {
                final boolean isChinaArea = MagicFeatureManager.isChinaArea();
                // Outside the China area both caches are left as they are.
                if (!isChinaArea) {
                    return;
                }
                // 删除位置信息缓存
                NumberLocationCache.clearLocation();
                // 删除号码位置信息
                NumberLocationCache.clear();
            }
        }
    }
}
