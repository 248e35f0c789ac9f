/*
 * Decides once, when the class loads, whether an optional group-browser feature is present. It
 * does this by probing for a class by name through reflection. If the feature is present, it
 * builds a GroupFeatureApi implementation through its public no-argument constructor. getFragment
 * and setGroupBrowseListFragmentonNewIntent forward to that instance. When the feature class, the
 * implementation or its construction is missing, getFragment returns null and the other call does
 * nothing.
 */
package com.android.contacts.group;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.contacts.util.HwLog;

import java.lang.reflect.InvocationTargetException;

public class GroupFeatureUtil {
    /**
     * Evaluated during class initialisation, before the static block below, so initGroupFeatureApi
     * already sees its final value.
     */
    public static final boolean IS_PROP_FEATURE_GROUP =
            (getClass("com.android.contacts.activities.GroupBrowserActivity") != null);
    /**
     * This declaration must stay above the static block. Static initialisers run in textual order,
     * so an "= null" placed after the block would wipe out the instance the block creates.
     */
    private static GroupFeatureApi sGroupFeatureApi = null;

    static {
        initGroupFeatureApi();
    }

    private GroupFeatureUtil() {
    }

    public static class Fields {
    }

    public static class ClassName {
    }

    /**
     * Returns null for a null or empty name, and also when the class cannot be loaded, in which
     * case it logs the failure rather than throwing.
     */
    public static Class<?> getClass(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            HwLog.e("GroupFeatureUtil", "getClass failed");
        }
        return clazz;
    }

    private static void initGroupFeatureApi() {
        // The null check makes a repeated call a no-op once an instance exists.
        if (!IS_PROP_FEATURE_GROUP || sGroupFeatureApi != null) {
            return;
        }
        try {
            Class<?> clazz = getClass("com.android.contacts.api.GroupFeatureApiImpl");
            if (clazz == null) {
                return;
            }
            Object object = clazz.getConstructor().newInstance();
            // An object that does not implement GroupFeatureApi is dropped without logging, so
            // sGroupFeatureApi stays null.
            if (object instanceof GroupFeatureApi) {
                sGroupFeatureApi = (GroupFeatureApi) object;
            }
        } catch (NoSuchMethodException e) {
            HwLog.i("GroupFeatureUtil", "initGroupFeatureApi failed due to NoSuchMethodException");
        } catch (InstantiationException e) {
            HwLog.i("GroupFeatureUtil", "initGroupFeatureApi failed due to InstantiationException");
        } catch (IllegalAccessException e) {
            HwLog.i("GroupFeatureUtil", "initGroupFeatureApi failed due to IllegalAccessException");
        } catch (InvocationTargetException e) {
            HwLog.i("GroupFeatureUtil", "initGroupFeatureApi failed due to InvocationTargetException");
        }
    }

    public interface GroupFeatureApi {
        Fragment getFragment(String fragmentName);

        void groupBrowseListFragmentonNewIntent(Fragment fragment, Intent intent);
    }

    public static Fragment getFragment(String fragmentName) {
        GroupFeatureApi groupFeatureApi;
        // The field is read once into a local, so the null check and the call use the same
        // reference.
        if (IS_PROP_FEATURE_GROUP && (groupFeatureApi = sGroupFeatureApi) != null) {
            return groupFeatureApi.getFragment(fragmentName);
        }
        return null;
    }

    public static void setGroupBrowseListFragmentonNewIntent(Fragment fragment, Intent intent) {
        GroupFeatureApi groupFeatureApi;
        if (IS_PROP_FEATURE_GROUP && (groupFeatureApi = sGroupFeatureApi) != null) {
            groupFeatureApi.groupBrowseListFragmentonNewIntent(fragment, intent);
        }
    }
}
