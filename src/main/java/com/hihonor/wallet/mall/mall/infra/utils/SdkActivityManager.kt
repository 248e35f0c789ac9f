/*
 * Tracks activities through weak references in one shared list so that all still-alive ones can be
 * finished together; callers add and remove each activity.
 */
package com.hihonor.wallet.mall.mall.infra.utils

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * SDK内部Activity管理器，用于统一结束SDK内打开的页面
 */
object SdkActivityManager {

    private val activityStack = ArrayList<WeakReference<Activity>>()

    fun addActivity(activity: Activity) {
        activityStack.add(WeakReference(activity))
    }

    fun removeActivity(activity: Activity) {
        // Entries whose activity was already collected return null from get, so they stay in the
        // list until finishAllActivities clears it.
        activityStack.removeAll { it.get() == activity }
    }

    fun finishAllActivities() {
        for (activityRef in activityStack) {
            activityRef.get()?.finish()
        }
        activityStack.clear()
    }
}
