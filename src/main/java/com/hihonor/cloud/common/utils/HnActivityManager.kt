/*
 * Tracks the app's live activities through Application lifecycle callbacks and answers queries
 * about them. Once registerActCallback hooks the Application, each created activity is pushed onto
 * a global stack and onto a per-task stack keyed by taskId, and each destroyed one is removed from
 * both. finishOtherActivity and getTopActivity read these stacks. The started and stopped
 * callbacks keep a count of visible activities, and each resume emits a red-dot refresh event on
 * the application coroutine scope. Two standalone helpers check whether the process is in the
 * foreground and whether a fragment is visible.
 */
package com.hihonor.cloud.common.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.collection.ArraySet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.event.refreshRedDotEvent
import com.hihonor.cloud.common.log.LogX
import com.hihonor.wallet.eventhub.EventHub
import java.util.Stack
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch

internal object HnActivityManager {
    private val TAG = this::class.java.simpleName
    /**
     * Holds every created, not yet destroyed activity in creation order, so the last element is
     * the newest one.
     */
    private val activityStack: Stack<Activity> by lazy { Stack() }
    /**
     * Holds the same activities split by Activity.taskId. A task's stack is created with its first
     * activity and stays in the map, possibly empty, after its activities are gone.
     */
    private val taskActivityStacks: ConcurrentHashMap<Int, Stack<Activity>> by lazy { ConcurrentHashMap() }

    //是否被注册了
    private var registed = false
    private val activityStates = ArraySet<Int>()
    private var SettingsTaskId = -1
    private var HomeTaskId = -1

    /**
     * 在Application中注册Activity声明周期监听
     */
    fun registerActCallback(application: Application) {
        // Repeated calls return here, so the callbacks are registered once and no activity is
        // added to the stacks twice.
        if (registed) {
            return
        }

        application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStarted(activity: Activity) {
                // Rises on each start and falls on each stop, so it is above zero while any
                // activity of the app is started.
                mActivityCount++
                LogX.i("HnActivityManager", "onActivityStarted $activity")
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Recording the activity at creation is what lets getTopActivity and
                // finishOtherActivity see it.
                addActivity(activity)
                LogX.i("HnActivityManager", "onActivityCreated $activity")
            }

            override fun onActivityResumed(activity: Activity) {
                LogX.i(
                    "HnActivityManager",
                    "onActivityResumed activityStates=$activityStates" +
                            " activity=$activity hasCode=${activity.hashCode()}"
                )
                // Emits on the application coroutine scope, so a suspending emit does not hold up
                // the resume callback.
                CommonModule.applicationCoroutineScope().launch {
                    val event = refreshRedDotEvent(activity)
                    val eventName = event.javaClass.name
                    // 发送到普通事件流（粘性时也发送到粘性事件流）
                    val isSticky = false
                    // With isSticky false the set collapses to {false}, so the event goes once, to
                    // the normal flow only. With isSticky true it would also go to the sticky
                    // flow.
                    val flows = setOf(false, isSticky).map { EventHub.eventFlow(eventName, it) }
                    flows.forEach { it.emit(event) }
                }
            }

            override fun onActivityStopped(activity: Activity) {
                mActivityCount--
                LogX.i(
                    "HnActivityManager", "onActivityStopped $activity,mActivityCount = $mActivityCount" +
                            " hasCode=${activity.hashCode()}"
                )
            }

            override fun onActivityDestroyed(activity: Activity) {
                activityStates.remove(activity.hashCode())
                // Removing the activity on destroy keeps finished activities out of the stacks, so
                // the top-activity lookup sees only live ones.
                removeActivity(activity)
                LogX.i("HnActivityManager", "onActivityDestroyed $activity")
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

        })

        registed = true
    }

    private var mActivityCount = 0

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
        val currentTaskStack =
            taskActivityStacks[activity.taskId] ?: Stack<Activity>().apply {
                taskActivityStacks[activity.taskId] = this
            }
        currentTaskStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        try {
            if (activityStack.contains(activity)) {
                activityStack.remove(activity)
            }

            // An activity is added to one task stack only, the one for its taskId at creation, so
            // the scan stops at the first stack that contains it.
            for (taskStack in taskActivityStacks.keys()) {
                val currentTaskStack = taskActivityStacks[taskStack]
                if (currentTaskStack?.contains(activity) == true) {
                    currentTaskStack.remove(activity)
                    break
                }
            }
        } catch (throwable: Throwable) {
            // Errors are logged and swallowed, so a failed removal does not throw out of the
            // destroy callback.
            LogX.i(TAG, "removeActivity exception is ${throwable.message}")
        }
    }

    fun finishOtherActivity(taskId: Int, activity: Activity) {
        LogX.i(TAG, "finishOtherActivity taskId=$taskId activity=$activity")
        // Does nothing if no activity of that task was recorded.
        taskActivityStacks[taskId]?.let { stack ->
            for (actItem in stack) {
                LogX.i(TAG, "finishOtherActivity it=$actItem")
                // Keeps the given activity and any activity with the one excluded class name.
                // finish() only requests closing; each finished activity leaves the stacks later,
                // through onActivityDestroyed.
                if (actItem != activity && actItem.javaClass.canonicalName != "com.hihonor.cloudservice.common.apkimpl.DummyActivity") {
                    LogX.i(TAG, "finished it=$actItem flag=${actItem == activity}")
                    actItem.finish()
                }
            }
        }
    }

    fun getTopActivity(): Activity? {
        if (activityStack.isEmpty()) {
            return null
        }
        // Returns the most recently created live activity. This need not be the resumed one if an
        // older activity came back to the front.
        return activityStack.lastElement()
    }

    fun isAppInForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = activityManager.getRunningAppProcesses()
        val packageName = context.packageName
        for (process in runningAppProcesses) {
            // True only when a process named exactly as the package has foreground importance.
            // Processes with other names are not matched.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.processName == packageName) {
                return true
            }
        }
        return false
    }

    /**
     * 判断指定 Fragment 是否可见
     * @param fragmentManager FragmentManager
     * @param fragmentClass 目标 Fragment 类
     * @param tag 可选标签（需要精确匹配时使用）
     * @param containerViewId 可选容器视图ID（需要精确匹配时使用）
     */
    fun <T : Fragment> isFragmentVisible(
        fragmentManager: FragmentManager,
        fragmentClass: Class<T>,
        tag: String? = null,
        containerViewId: Int? = null
    ): Boolean {
        // 通过不同条件查找 Fragment
        val fragment = when {
            // A tag takes precedence over containerViewId. With neither given, the fragment is
            // null and the result is false.
            tag != null -> fragmentManager.findFragmentByTag(tag)
            containerViewId != null -> fragmentManager.findFragmentById(containerViewId)
            else -> null
        }

        // Requires both an instance of the expected class and Fragment.isVisible, meaning the
        // fragment is added, not hidden, and its view is attached and shown.
        return fragment?.let { f ->
            fragmentClass.isInstance(f) && f.isVisible
        } ?: false
    }
}
