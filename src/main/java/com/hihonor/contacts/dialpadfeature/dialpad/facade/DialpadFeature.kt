package com.hihonor.contacts.dialpadfeature.dialpad.facade

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import com.hihonor.contacts.dialpadfeature.dialpad.base.IAppbarContract
import com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote.AbsFeature
import com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubService
import java.util.Optional

/**
 * Members with bodies are optional defaults or no-ops; the rest must be implemented.
 */
interface DialpadFeature : AbsFeature, IAppbarContract {

    /**
     * This literal and the lookup name in the companion are separate strings; change both
     * together.
     */
    override fun getServiceName(): String = "com.hihonor.contacts.dialpad_feature_service"

    override fun getServiceLoadedAction(): String =
        "com.hihonor.contacts.appfeature.ACTION_FEATURE_LOADED_DIALPAD"

    override fun getServiceUnloadedAction(): String =
        "com.hihonor.contacts.appfeature.ACTION_FEATURE_UNLOADED_DIALPAD"

    /**
     * Notify listener the DialpadFragment is selected.
     */
    fun onFragmentSelected(fromOnCreateOrOnNewIntent: Boolean)

    /**
     * Notify listener the DialpadFragment is unselected.
     */
    fun onFragmentUnselected() = Unit

    /**
     * Notify listener the DialpadFragment is reselected.
     */
    fun onFragmentReselected() = Unit

    /**
     * Propagate options item selected to dialpad.
     */
    fun onOptionsItemSelected(item: MenuItem?): Boolean

    /**
     * Update the menus on dialpad.
     */
    fun updateOptionMenus()

    /**
     * Propagate keyDown event to dialpad.
     */
    fun onKeyDown(keyCode: Int): Boolean

    /**
     * Both key defaults return false, leaving the key to the caller.
     */
    fun handleKeyEvent(keyCode: Int) = false

    fun onKeyUp(keyCode: Int, event: KeyEvent?) = false

    fun resetAndCheckInCallForDialer(): Boolean

    /**
     * Returns the height of the dialer.
     */
    fun getDialerHeight(isLandscapePad: Boolean, isMultiWindow: Boolean = true): Int

    fun isDialpadVisible(): Boolean

    /**
     * Update the visibility of the scrollView in the dialer.
     */
    fun updatePadVisibility(show: Boolean)

    /**
     * Copy the given text into the dialpad's edit text.
     */
    fun copyTextToEditText(copyText: String?)

    /**
     * Propagate a touch on the child content to dialpad.
     */
    fun touchChildContent(event: MotionEvent?)

    /**
     * Propagate dispatchTouchEvent action to dialpad.
     */
    fun dispatchTouchEvent(ev: MotionEvent?)

    fun displayDigits() = Unit

    fun updateAppbarControllerActiveState(active: Boolean)

    fun updateAppbarControllerExpandedState(expended: Boolean)

    /**
     * Defaults to 0 for implementations that do not track the expanded appbar.
     */
    fun getHwExPandedAppbarControllerStatus(): Int = 0

    /**
     * Notify dialpad the voicemail status has been fetched.
     */
    fun onVoicemailStatusFetched(voicemailStatusFetched: String?)

    fun updateButtonStates()

    fun onUserLeaveHint()

    fun notifyContentOverScroll(distance: Int) = Unit

    fun saveInstanceState(outState: Bundle?) = Unit

    fun setShowDialpadFlag(show: Boolean) = Unit

    fun setIsFromLaunch(launch: Boolean) = Unit

    fun onWindowFocusChanged(hasFocus: Boolean) = Unit

    fun resetAnimation() = Unit

    /**
     * Defaults to 0 for implementations that do not report a visible height.
     */
    fun getHwExPandedAppbarCurrentVisibleHeight(): Int = 0

    /**
     * Notify dialpad window insets change.
     */
    fun onWindowInsetsChange(windowInsets: Rect?) = Unit

    /**
     * Notify dialpad there is back imagepress.
     */
    fun backImagePressed() = Unit

    /**
     * Show contact details action to dialpad.
     */
    fun showContactDetails(intent: Intent) = Unit

    companion object {
        /**
         * getSystemService expects a platform constant, and this custom name would trip that lint
         * check.
         */
        @SuppressLint("WrongConstant")
        fun getDialpadFeatureService(context: Context?): DialpadFeature? {
            // Null when the context is null or the hub is missing. The nullable cast throws if the
            // registered service is another type.
            return (context?.getSystemService("com.hihonor.app.feature.feature_hub_service") as? FeatureHubService)
                ?.getFeatureService<Context, String, DialpadFeature>(context, "com.hihonor.contacts.dialpad_feature_service")
        }

        /**
         * Empty whenever getDialpadFeatureService returns null, including for a null context.
         */
        fun getOptionalDialpadFeatureService(context: Context?): Optional<DialpadFeature> = Optional.ofNullable(
            getDialpadFeatureService(context)
        )
    }
}
