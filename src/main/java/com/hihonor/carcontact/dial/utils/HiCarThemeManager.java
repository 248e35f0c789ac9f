/*
 * Tracks whether the car theme is dark or light and pushes each change to registered ThemeObserver
 * instances. The state lives in a single lazily created instance. It is set either by
 * initThemeData, which queries a content provider, or by the broadcast receiver, which reads an
 * ordered broadcast's result extras. Both paths call setMode and then applyChange, which notifies
 * every observer with the stored value. Observers are added and removed under the instance lock,
 * and the same lock is held while they are notified.
 */
package com.hihonor.carcontact.dial.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * 负责管理海车的主题变化。
 */
public class HiCarThemeManager {
    /**
     * Created on first call to getManager; the receiver also reaches the manager only through this
     * field.
     */
    private static HiCarThemeManager sInstance;
    /**
     * Starts as dark until initThemeData or a theme broadcast overwrites it; isDarkMode reads it
     * and applyChange sends it to observers.
     */
    private boolean mIsDarkMode = true;

    // 管理主题换肤接口
    private Set<ThemeObserver> mThemeObservers = new HashSet<>(1);

    /**
     * Only the THEME_MODE_CHANGE action is acted on; other actions are ignored without logging.
     * Value 1 means dark and 0 means light; any other value, including a missing key read as -1,
     * is logged and treated as dark here, whereas initThemeData treats the same case as light.
     */
    private final BroadcastReceiver mHiCarThemeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null) {
                LogUtils.i("HiCarThemeManager", "context is null");
                return;
            }
            if (intent == null) {
                LogUtils.i("HiCarThemeManager", "intent is null");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                LogUtils.i("HiCarThemeManager", "action is null");
                return;
            }

            if ("com.hihonor.auto.THEME_MODE_CHANGE".equals(action)) {
                // Passing true makes getResultExtras create an empty bundle when the sender set
                // none, so a missing value reaches the mode check as -1.
                Bundle bundle = getResultExtras(true);
                if (bundle == null) {
                    LogUtils.e("HiCarThemeManager", "ResultExtras is null, please check the sender values");
                    return;
                }
                int themeMode = SafetyBundleHelper.getSafeInt(bundle, "auto_theme_mode", -1);
                LogUtils.i("HiCarThemeManager", "hiCar theme chanaged, themeMode = " + themeMode);
                boolean isDarkMode = true;
                if (themeMode == 1) {
                    isDarkMode = true;
                } else if (themeMode == 0) {
                    isDarkMode = false;
                } else {
                    LogUtils.i("HiCarThemeManager", "hiCar theme chanaged theme value error = " + themeMode);
                }
                LogUtils.i("HiCarThemeManager", "hicar theme chanaged, darkmode=" + isDarkMode);
                // The constructor is private and only getManager creates instances, so this is the
                // same object that owns the receiver.
                HiCarThemeManager manager = getManager();
                // The mode must be stored before applyChange, since observers are given
                // mIsDarkMode rather than the local value.
                manager.setMode(isDarkMode);
                manager.applyChange();
            }
        }
    };

    private HiCarThemeManager() {
    }

    /**
     * 获取单例的对象
     *
     * @return 获取单例的对象
     */
    public synchronized static HiCarThemeManager getManager() {
        // The class-level lock ensures that two threads making the first call end up sharing one
        // instance.
        if (sInstance == null) {
            sInstance = new HiCarThemeManager();
        }
        return sInstance;
    }

    /**
     * 设置当前海车的模式
     *
     * @param mode 模式
     */
    public void setMode(boolean mode) {
        // Notifies no one; callers must follow with applyChange for observers to see the new mode.
        mIsDarkMode = mode;
    }

    /**
     * 获取当前海车的模式
     *
     * @return 为true时，表示处于暗黑模式，false，表示处于高亮模式
     */
    public boolean isDarkMode() {
        return mIsDarkMode;
    }

    /**
     * 增加ThemeObserver对象
     *
     * @param observer ThemeObserver对象
     */
    public synchronized void addThemeObserver(ThemeObserver observer) {
        if (observer == null) {
            return;
        }
        mThemeObservers.add(observer);
    }

    /**
     * 移除ThemeObserver对象
     *
     * @param observer ThemeObserver对象
     */
    public synchronized void removeObserver(ThemeObserver observer) {
        if (observer == null) {
            return;
        }
        mThemeObservers.remove(observer);
    }

    /**
     * 海车主题切换时，同步到每个UI元素。
     */
    public synchronized void applyChange() {
        // Runs on the caller's thread while holding the manager lock. An observer that calls
        // addThemeObserver or removeObserver from inside onThemeModeChanged would change the set
        // during iteration on the same thread, and HashSet rejects that with
        // ConcurrentModificationException.
        for (ThemeObserver observer : mThemeObservers) {
            observer.onThemeModeChanged(mIsDarkMode);
        }
    }

    /**
     * 通过ContentProvider的call查询海车模式，并初始化
     *
     * @param context context
     */
    public synchronized void initThemeData(Context context) {
        try {
            // Synchronous ContentResolver.call by authority and method name. An unknown authority
            // surfaces as IllegalArgumentException, and a provider that returns nothing gives a
            // null bundle.
            Bundle bundle = context.getContentResolver().call(
                    "com.hihonor.auto.provider.themeMode",
                    "query_auto_theme_mode", null, null);
            int themeMode = -1;
            if (bundle != null) {
                themeMode = SafetyBundleHelper.getSafeInt(bundle, "auto_theme_mode", -1);
            }
            LogUtils.i("HiCarThemeManager", "HiCarThemeManager:" + themeMode);
            // Defaults to light. For example, a null reply leaves themeMode at -1, the error is
            // logged, and observers are told false (light).
            boolean isDarkMode = false;
            if (themeMode == 1) {
                isDarkMode = true;
            } else if (themeMode == 0) {
                isDarkMode = false;
            } else {
                LogUtils.i("HiCarThemeManager", "HiCarDisplayMode error:" + themeMode);
            }

            setMode(isDarkMode);
            applyChange();
        } catch (IllegalArgumentException e) {
            LogUtils.e("HiCarThemeManager", "IllegalArgumentException in query theme mode");
        } catch (SecurityException e) {
            LogUtils.e("HiCarThemeManager", "SecurityException in query theme mode");
        } catch (Exception e) {
            LogUtils.e("HiCarThemeManager", "Error in query theme mode");
        }
    }

    /**
     * 注册广播接收者
     *
     * @param context context
     */
    public void registerHiCarThemeReceiver(Context context) {
        LogUtils.i("HiCarThemeManager", "registerHiCarThemeReceiver");
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("com.hihonor.auto.THEME_MODE_CHANGE");
        // Registers the receiver field of this instance for the theme action.
        // unRegisterHiCarThemeReceiver removes the same receiver object, so each registration
        // should be paired with that call.
        SafetyRegisterHelper.registerReceiver(context, mHiCarThemeReceiver, actionFilter,
                "com.hihonor.contacts.permission.HW_CONTACTS_ALL", null, Context.RECEIVER_EXPORTED);
    }

    /**
     * 注销广播接收者
     *
     * @param context context
     */
    public void unRegisterHiCarThemeReceiver(Context context) {
        LogUtils.i("HiCarThemeManager", "unRegisterHiCarThemeReceiver");
        SafetyRegisterHelper.unregisterReceiver(context, mHiCarThemeReceiver);
    }

    /**
     * 海车主题换肤接口
     */
    public interface ThemeObserver {
        /**
         * 当海车主题变化时，将此事件通知到每个已注册的UI元素。
         *
         * @param isDarkMode 为true时，表示当前需要切换到暗黑主题，为false时，表示切换到高亮主题
         */
        void onThemeModeChanged(boolean isDarkMode);
    }
}
