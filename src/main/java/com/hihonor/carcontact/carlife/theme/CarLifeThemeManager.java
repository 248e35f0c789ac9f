/*
 * Keeps one process-wide dark/light flag for the CarLife screens and pushes it to registered
 * observers. The flag is set either by initThemeData, which queries a content provider once, or by
 * CarLifeThemeReceiver, which handles a broadcast after registerCarLeftThemeReceiver. Both paths
 * call setMode and then applyChange, which hands the new value to every observer. The
 * getUpdateConfiguration overloads turn the same flag into a copied Configuration whose night bits
 * match it.
 */
package com.hihonor.carcontact.carlife.theme;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;

import java.util.HashSet;
import java.util.Set;

public class CarLifeThemeManager {
    private static CarLifeThemeManager sInstance;

    /**
     * One receiver instance lives as long as the singleton, so unRegisterCarLeftThemeReceiver
     * removes exactly the object that registration added.
     */
    private final CarLifeThemeReceiver mCarLeftThemeReceiver = new CarLifeThemeReceiver();

    private Set<ThemeObserver> mThemeObservers;

    /**
     * Starts as dark until a provider query or a broadcast overwrites it; isDarkMode and the
     * configuration builders read it without taking the lock.
     */
    private boolean mIsDarkMode = true;

    private CarLifeThemeManager() {
        mThemeObservers = new HashSet<>(1);
    }


    public synchronized void initThemeData(Context context) {
        try {
            ContentResolver contentresolver = context.getContentResolver();
            Bundle bundle = contentresolver.call("com.hihonor.auto.provider.themeMode",
                    "query_auto_theme_mode", null, null);
            int carLifeDisplayMode = -1;
            if (bundle != null) {
                carLifeDisplayMode = bundle.getInt("auto_theme_mode", -1);
            }
            LogUtils.i("CarLifeThemeManager", "carLifeDisplayMode:" + carLifeDisplayMode);
            // Maps the provider's auto_theme_mode: 1 gives dark, while 0 and any other value give
            // light. That includes -1, which is used when the call returns no bundle.
            boolean isDarkMode = false;
            if (carLifeDisplayMode == 1) {
                isDarkMode = true;
            } else if (carLifeDisplayMode == 0) {
                isDarkMode = false;
            } else {
                LogUtils.i("CarLifeThemeManager", "carLifeDisplayMode error:" + carLifeDisplayMode);
            }
            setMode(isDarkMode);
            applyChange();
        } catch (IllegalArgumentException e) {
            LogUtils.e("CarLifeThemeManager", "IllegalArgumentException in query theme mode");
        } catch (SecurityException e) {
            LogUtils.e("CarLifeThemeManager", "SecurityException in query theme mode");
        } catch (Exception e) {
            LogUtils.e("CarLifeThemeManager", "Error in query theme mode");
        }
    }

    public void registerCarLeftThemeReceiver(Context context) {
        LogUtils.i("CarLifeThemeManager", "registerCarLeftThemeReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.auto.THEME_MODE_CHANGE");
        // RECEIVER_EXPORTED lets broadcasts from other apps arrive, but only from senders holding
        // the named permission; the receiver acts only on the THEME_MODE_CHANGE action.
        SafetyRegisterHelper.registerReceiver(context, mCarLeftThemeReceiver, filter,
                "com.hihonor.contacts.permission.HW_CONTACTS_ALL", null,
                Context.RECEIVER_EXPORTED);
    }

    public void unRegisterCarLeftThemeReceiver(Context context) {
        LogUtils.i("CarLifeThemeManager", "unRegisterCarLeftThemeReceiver");
        SafetyRegisterHelper.unregisterReceiver(context, mCarLeftThemeReceiver);
    }

    /**
     * Lazily creates the single shared instance; the class lock keeps two threads from building
     * two managers.
     */
    public static synchronized CarLifeThemeManager getManager() {
        if (sInstance == null) {
            sInstance = new CarLifeThemeManager();
        }
        return sInstance;
    }

    /**
     * Only stores the flag; observers are not told until applyChange is called, so callers pair
     * the two.
     */
    public void setMode(boolean darkMode) {
        this.mIsDarkMode = darkMode;
    }

    public boolean isDarkMode() {
        return mIsDarkMode;
    }

    public synchronized void addThemeObserver(ThemeObserver observer) {
        if (observer == null) {
            return;
        }
        // The set is a HashSet, so adding the same observer twice keeps one entry and it is
        // notified once.
        mThemeObservers.add(observer);
    }

    public synchronized void removeObserver(ThemeObserver observer) {
        if (observer == null) {
            return;
        }
        mThemeObservers.remove(observer);
    }

    /**
     * Calls observers synchronously on the calling thread while holding the manager's lock, in no
     * fixed order. An observer must not add or remove observers inside onThemeModeChanged: that
     * changes the set during iteration, and the HashSet iterator then throws
     * ConcurrentModificationException.
     */
    public synchronized void applyChange() {
        for (ThemeObserver observer: mThemeObservers) {
            observer.onThemeModeChanged(mIsDarkMode);
        }
    }

    public Configuration getUpdateConfiguration(Context context) {
        if (context == null) {
            return null;
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration == null) {
            return null;
        }
        // Works on a copy and replaces only the night bits of uiMode, chosen by mIsDarkMode.
        configuration = new Configuration(configuration);
        // Example: a normal-type dark uiMode of 0x21 in light mode is masked to 0x01 and then gets
        // UI_MODE_NIGHT_NO, giving 0x11. All other uiMode bits keep their values.
        configuration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        if (mIsDarkMode) {
            configuration.uiMode |= Configuration.UI_MODE_NIGHT_YES;
        } else {
            configuration.uiMode |= Configuration.UI_MODE_NIGHT_NO;
        }
        return configuration;
    }

    public Configuration getUpdateConfiguration(Resources resources) {
        if (resources == null) {
            return null;
        }
        Configuration configuration = resources.getConfiguration();
        if (configuration == null) {
            return null;
        }
        // Uses the same copy-and-replace as the Context overload, so the Configuration held by the
        // Resources is left unmodified.
        configuration = new Configuration(configuration);
        configuration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        if (mIsDarkMode) {
            configuration.uiMode |= Configuration.UI_MODE_NIGHT_YES;
        } else {
            configuration.uiMode |= Configuration.UI_MODE_NIGHT_NO;
        }
        return configuration;
    }

    /**
     * Observer of CarLife theme mode changes
     */
    public interface ThemeObserver {
        /**
         * Called when the theme mode changes
         *
         * @param isDarkModeOpen isDarkModeOpen
         */
        void onThemeModeChanged(boolean isDarkModeOpen);
    }
}
