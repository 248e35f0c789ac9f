/*
 * Records that a caller read contacts through the picker and reports the same event to usage
 * statistics, and offers two reflection helpers that work out the caller's uid and package name,
 * which are the values addBehaviorRecord takes. One lazily created instance is shared by all
 * callers through getInstance.
 */
package com.android.contacts.hap.list;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.HwLog;
import com.hihonor.android.behaviorrecord.HnBehaviorRecordManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * manage behaviorRecord
 */
public class BehaviorRecordManager {

    private static String TAG = "BehaviorRecordManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly built instance.
     */
    private static volatile BehaviorRecordManager sInstance;
    /**
     * Returned by getCallingUidFromIntent whenever the calling uid cannot be read.
     */
    public static int DEFAULT_VALUE = -1;
    public static String PARAM_PKG_NAME = "pkgName";
    public static String PARAM_UID = "uid";
    public static String PARAM_PERMISSION_ACCESS_TYPE = "permissionAccessType";
    public static String PARAM_PICKER_PKG_NAME = "pickerPkgName";
    public static String PARAM_PICKER_UID = "pickerUid";
    public static int SINGLE_PICK_NUM = 1;
    private BehaviorRecordManager() {
    }

    public static BehaviorRecordManager getInstance() {
        if (sInstance == null) {
            synchronized (BehaviorRecordManager.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and acquiring the lock.
                if (sInstance == null) {
                    sInstance = new BehaviorRecordManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Add one record of user's behaviors
     */
    public void addBehaviorRecord(Context context, int uid,
                                  String packageName, int num) {
        final Bundle data = new Bundle();
        // Every failure is logged and swallowed, so recording never breaks the picker flow; a
        // SecurityException gets its own log message.
        try {
            data.putInt(PARAM_UID, uid);
            data.putString(PARAM_PKG_NAME, packageName);
            data.putInt("RECORD_NUM", num);
            data.putString(PARAM_PERMISSION_ACCESS_TYPE,
                    "PICKER_READ_CONTACT");
            // The record type 5 is passed as it stands to the imported behavior-record manager,
            // together with the bundle built above.
            HnBehaviorRecordManager.getInstance().addBehaviorRecord(
                    5, data);
            // Reached only if the record call did not throw; for package "com.example.app" the
            // report text is "{packagename:com.example.app}", and Locale.ROOT keeps that text the
            // same in every locale.
            MainUsageReport.report(context,
                    1345,
                    String.format(Locale.ROOT, "{packagename:%s}", packageName));
        } catch (SecurityException e) {
            HwLog.e(TAG, "addBehaviorRecord has no permission");
        } catch (Exception e) {
            HwLog.e(TAG, "addBehaviorRecord has Exception");
        }
    }

    /**
     * Calls Intent.getCallingUid by reflection and returns -1 for a null intent, a non-Integer
     * result or any exception; a missing method ends up in the generic catch.
     */
    public int getCallingUidFromIntent(Intent intent) {
        if (intent == null) {
            return DEFAULT_VALUE;
        }
        try {
            Class clz = Class.forName("android.content.Intent");
            Method method = clz.getDeclaredMethod("getCallingUid");
            Object getResult = method.invoke(intent);
            if (getResult instanceof Integer) {
                return (Integer) getResult;
            }
        } catch (ClassNotFoundException | IllegalArgumentException
                | IllegalAccessException e) {
            HwLog.e(TAG, "reflectGetReferrer:" + e.getMessage());
        } catch (Exception e) {
            HwLog.e(TAG, "reflectGetReferrer has Exception:" + e.getMessage());
        }
        return DEFAULT_VALUE;
    }

    /**
     * Reads Activity's private mReferrer field; a null field value is returned as null, and
     * getCallingActivity is consulted only when the reflection throws.
     */
    public String getReferrerPackageName(Activity activity) {
        if (activity == null) {
            return "";
        }
        try {
            Class activityCls = Class.forName("android.app.Activity");
            Field declaredField = activityCls.getDeclaredField("mReferrer");
            // Required because mReferrer is private; without it get() throws
            // IllegalAccessException.
            declaredField.setAccessible(true);
            return (String) declaredField.get(activity);
        } catch (NoSuchFieldException | ClassNotFoundException
                | IllegalArgumentException | IllegalAccessException e) {
            HwLog.e(TAG, "reflectGetReferrer:" + e.getMessage());
        } catch (Exception e) {
            HwLog.e(TAG, "reflectGetReferrer has Exception:" + e.getMessage());
        }
        // Gives "" when the activity was not started for a result and so has no calling activity.
        ComponentName componentName = activity.getCallingActivity();
        if (componentName == null) {
            return "";
        } else {
            return componentName.getPackageName();
        }
    }

}
