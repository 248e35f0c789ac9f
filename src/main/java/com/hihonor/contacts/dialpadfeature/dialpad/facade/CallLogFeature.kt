/*
 * Declares the call-log feature contract served through the feature hub: loading and filtering
 * call logs, reacting to fragment selection, focus, insets and dialpad visibility, and clearing or
 * deleting entries. The companion looks up the implementation through a FeatureHubService obtained
 * from Context.getSystemService.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.facade

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote.AbsFeature
import com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubService
import java.util.Optional

interface CallLogFeature : AbsFeature {
    override fun getServiceLoadedAction(): String = "com.hihonor.contacts.appfeature.ACTION_FEATURE_LOADED_CALLLOG"
    override fun getServiceUnloadedAction(): String = "com.hihonor.contacts.appfeature.ACTION_FEATURE_UNLOADED_CALLLOG"

    fun getCurrentCallTypeFilter(): Int

    fun notifyHiddenChanged(hidden: Boolean)

    fun onWindowFocusChanged()

    fun getVvmTab(): Int

    fun loadCallLogs()

    fun onFragmentUnselected() = Unit

    fun onCurrentFragmentSelected()

    fun isContentEmpty(): Boolean

    fun onBottomNavItemReselected()

    fun notifyWindowInsetsChange(windowInsets: Rect?)

    fun setContentFullScreen(flag: Int)

    fun resetContentView()

    fun closeSwipeLayout()

    fun notifyContentFocusGone()

    fun handleClearCallLog()

    fun handleDeleteMultiCallLog()

    fun resetIsNewOnTopOverScroll()

    fun onDialPadStateChange(isShow: Boolean)

    fun adjustNoCallIconPosition()

    companion object {
        // The hub's service name is not one of the framework's Context constants, so the lint
        // check is suppressed.
        @SuppressLint("WrongConstant")
        fun getCallLogFeatureService(context: Context?): CallLogFeature? {
            // Yields null if context is null or the system service is missing or not a
            // FeatureHubService; otherwise asks the hub for the feature under this key.
            return (context?.getSystemService("com.hihonor.app.feature.feature_hub_service") as? FeatureHubService)
                ?.getFeatureService<Context, String, CallLogFeature>(context, "com.hihonor.contacts.calllog_feature_service")
        }

        // Wraps the nullable lookup so callers can chain on Optional instead of null checks.
        fun getOptionalCallLogFeatureService(context: Context?): Optional<CallLogFeature> = Optional.ofNullable(
            getCallLogFeatureService(context)
        )
    }
}
