/*
 * Calls widget methods that are reached through reflection, plus one direct call. Each reflective
 * helper catches and logs lookup and invocation failures instead of throwing, so a missing method
 * only skips the effect. Null views are logged and ignored.
 */
package com.android.contacts.hap.utils;

import android.app.Dialog;
import android.view.View;

import com.android.contacts.detail.ContactDetailRecyclerView;
import com.android.contacts.util.HwLog;
import com.hihonor.android.widget.ExpandableListView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Class for utility methods for reflection.
 */
public class ReflectionUtil {

    private static final String TAG = "ReflectionUtil";

    private ReflectionUtil() {
    }

    public static void setListViewScrollTopEnabled(ExpandableListView listView, boolean enable) {
        if (listView == null) {
            HwLog.w(TAG, false, "setListViewScrollTopEnabled listView is null");
            return;
        }
        try {
            // getMethod finds only public methods, inherited ones included, on the list view's
            // runtime class.
            Method method = listView.getClass().getMethod("setScrollTopEnable", boolean.class);
            method.invoke(listView, enable);
        } catch (NoSuchMethodException e) {
            HwLog.w(TAG, "reflect setListViewScrollTopEnabled failed, NoSuchMethodException");
        } catch (IllegalAccessException e) {
            HwLog.w(TAG, "reflect setListViewScrollTopEnabled failed, IllegalAccessException");
        } catch (InvocationTargetException e) {
            HwLog.w(TAG, "reflect setListViewScrollTopEnabled failed, InvocationTargetException");
        }
    }

    public static void pointerInit(ContactDetailRecyclerView recyclerView) {
        if (recyclerView == null) {
            HwLog.w(TAG, false, "pointerInit: recyclerView is null");
            return;
        }
        try {
            // The search starts two levels above the runtime class. If the class hierarchy gains
            // or loses a level, the lookup below fails with NoSuchMethodException and is only
            // logged.
            Class<?> firstSuperClass = recyclerView.getClass().getSuperclass();
            if (firstSuperClass == null) {
                HwLog.w(TAG, false, "pointerInit: first super class is null");
                return;
            }
            Class<?> secondSuperClass = firstSuperClass.getSuperclass();
            if (secondSuperClass == null) {
                HwLog.w(TAG, false, "pointerInit: second super class is null");
                return;
            }

            // getDeclaredMethod searches only that exact class, not its parents. It can return a
            // non-public method, which is why setAccessible is called before invoking.
            Method method = secondSuperClass.getDeclaredMethod("q");
            method.setAccessible(true);
            method.invoke(recyclerView);
        } catch (NoSuchMethodException e) {
            HwLog.w(TAG, false, "reflect pointerInit failed, NoSuchMethodException");
        } catch (IllegalAccessException e) {
            HwLog.w(TAG, false, "reflect pointerInit failed, IllegalAccessException");
        } catch (InvocationTargetException e) {
            HwLog.w(TAG, false, "reflect pointerInit failed, InvocationTargetException");
        }
    }

    public static void setRecyclerViewScrollTopEnabled(HwRecyclerView recyclerView, boolean enable) {
        if (recyclerView == null) {
            HwLog.w(TAG, false, "setRecyclerViewScrollTopEnabled recyclerView is null");
            return;
        }
        // A direct call with no reflection, so only the null check guards it.
        recyclerView.setScrollTopEnable(enable);
    }

    public static void dialogExSetAnchorView(Dialog dialog, View anchorView) {
        try {
            // The class is loaded by name at run time. A ClassNotFoundException on a build without
            // it is logged and ignored.
            Class<?> mDialogEx = Class.forName("com.hihonor.android.widget.DialogEx");
            Method method = mDialogEx.getMethod("setAnchorView", Dialog.class, View.class);
            // The Class object is passed as the receiver. For a static setAnchorView that argument
            // is ignored, and dialog and anchorView are the real arguments.
            method.invoke(mDialogEx, dialog, anchorView);
        }catch (ClassNotFoundException e) {
            HwLog.w(TAG, false, "devices state error ClassNotFoundException");
        }catch (InvocationTargetException e) {
            HwLog.w(TAG, false, "devices state error InvocationTargetException");
        }catch (NoSuchMethodException e) {
            HwLog.w(TAG, false, "devices state error NoSuchMethodException  ");
        }catch (IllegalAccessException e) {
            HwLog.w(TAG, false, "devices state error IllegalAccessException");
        }catch (Exception e) {
            HwLog.w(TAG, "devices state error");
        }
    }
}
