/*
 * Implements DialpadFeature by forwarding most calls to DialerView and routing options-menu
 * selections to usage reports, activity launches or the call log feature. The call log feature is
 * looked up again on every use and is returned only while both the dialpad fragment and the call
 * log fragment are attached to a valid activity. The options menu object is the one shared state:
 * setOptionsMenu must run before the menu callbacks, which do nothing until it has. Menu
 * selections go first to fixed item ids, then to the options menu, then to the AI call log entry,
 * and finally to DialerView.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.facade

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.telecom.TelecomManager
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.hihonor.contacts.dialpadfeature.R
import com.hihonor.contacts.dialpadfeature.dialpad.DialerView
import com.hihonor.contacts.dialpadfeature.dialpad.DialpadFragment
import com.hihonor.contacts.dialpadfeature.dialpad.awt.DialpadOptionsMenu
import com.hihonor.contacts.dialpadfeature.dialpad.calllog.CallLogDetailHelper
import com.hihonor.contacts.dialpadfeature.dialpad.hwsdk.AnimUtilReflection
import com.hihonor.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport
import com.hihonor.contacts.dialpadfeature.dialpad.util.ExceptionCapture
import com.hihonor.contacts.standardlib.util.ActivityHelper
import com.hihonor.contacts.standardlib.util.ActivityStartHelper
import com.hihonor.contacts.standardlib.util.FoldDeviceUtils
import com.hihonor.foldscreen.FoldUtils
import com.hihonor.simstate.util.CallUtil

class DialpadFeatureDelegate(
    private val activity: FragmentActivity,
    private val dialpadFrag: DialpadFragment,
    private val dialerView: DialerView
) : DialpadFeature {
    /**
     * Stays null until setOptionsMenu gets a non-null menu, and is never reset to null afterwards.
     */
    private var dialpadOptionsMenu: DialpadOptionsMenu? = null
    override fun isDialpadVisible(): Boolean = dialerView.isDialpadVisible

    override fun touchChildContent(event: MotionEvent?) {
        dialerView.performTouchCallLog(event)
    }

    override fun copyTextToEditText(copyText: String?) {
        dialerView.copyTextToEditText(copyText)
    }

    override fun updateOptionMenus() {
        // When the call log feature is unavailable, the empty view is driven with false, as if the
        // call log had content.
        dialerView.showEmptyView(getCallLogFeature()?.isContentEmpty() ?: false)
    }

    fun getDialerHeight(): Int {
        // Passes fixed values to DialerView's three-argument overload, unlike the two-argument
        // override below, which forwards its caller's values.
        return dialerView.getDialerHeight(true, false, true)
    }

    fun showOrHidePad(isSpecificNumberNotEmpty: Boolean) {
        dialerView.showOrHidePad(isSpecificNumberNotEmpty)
    }

    /**
     * Showing goes through showOrHidePad(true), but hiding calls setDigitsVisible instead of
     * showOrHidePad(false).
     */
    override fun updatePadVisibility(shouldShowDialpad: Boolean) {
        if (shouldShowDialpad) {
            dialerView.showOrHidePad(true)
        } else {
            dialerView.setDigitsVisible(false, true)
        }
    }

    override fun onVoicemailStatusFetched(statusMessage: String?) {
        dialerView.setGreetingMenuVisible(statusMessage)
    }

    override fun getDialerHeight(showMenuHeight: Boolean, isPad: Boolean): Int {
        return dialerView.getDialerHeight(showMenuHeight, isPad)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?) {
        dialerView.inRangeOfView(ev)
    }

    override fun updateAppbarControllerActiveState(isDialpadActive: Boolean) {
        // no op in delegate
    }

    override fun updateAppbarControllerExpandedState(isExpanded: Boolean) {
        // no op in delegate
    }

    override fun updateButtonStates() {
        dialerView.updateButtonStatesIfNotPause(true)
    }

    /**
     * Returns true no matter what the DialerView call does.
     */
    override fun resetAndCheckInCallForDialer(): Boolean {
        dialerView.resetAndCheckInCallForDialer()
        return true
    }

    override fun onFragmentSelected(isDigitsEmpty: Boolean) {
        // Digits are displayed before any clearing, so the header update below runs only after the
        // text has been cleared.
        displayDigits()
        if (isDigitsEmpty) {
            clearDigitsText()
            updateDigitsHeader(false, false)
        }
    }

    /**
     * Each id listed in the when block returns from inside it, so the options menu, the AI call
     * log check and DialerView only see unlisted ids or a null item.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.overflow_menu -> {
                DialPadUsageReport.report(
                    activity.resources.getInteger(R.integer.ID_DIAL_PRESS_MENU_BUTTON), activity
                )
                return true
            }
            R.id.searchButton -> {
                dialerView.startShowOrHideDialpad()
                return true
            }

            R.id.delete_all -> {
                getCallLogFeature()?.handleClearCallLog()
                return true
            }

            R.id.delete_calllog -> {
                startToDeleteMultiCallLog()
                return true
            }

            R.id.menu_paste -> {
                dialerView.doPasteFromClipboard()
                return true
            }

            R.id.filter_harassment_dialpad -> {
                val intent = createHsmHarassmentIntent()
                DialPadUsageReport.report(
                    activity.resources.getInteger(R.integer.ID_DIAL_HARASS_INTERCEPT), activity
                )
                // Scene reporting happens before the launch, so it is recorded even when no
                // activity handles the intent.
                ExceptionCapture.reportScene(34)
                ActivityStartHelper.startActivityWithToast(
                    activity,
                    intent,
                    "failed to hsm harass",
                    R.string.quickcontact_missing_app_Toast
                )
                return true
            }

            R.id.menu_call_record -> {
                ExceptionCapture.reportScene(36)
                DialPadUsageReport.report(
                    activity.resources.getInteger(R.integer.ID_ENTER_CALLRECORDER),
                    activity
                )
                toCallRecord()
                return true
            }

            R.id.overflow_menu_dialer -> {
                DialPadUsageReport.report(
                    activity.resources.getInteger(R.integer.ID_PRESS_MENU_BUTTON), activity
                )
                // Reports the press and then returns false, so the item is not consumed, and
                // neither the options menu nor DialerView is consulted for it.
                return false
            }

            R.id.overflow_menu_delete -> {
                startToDeleteMultiCallLog()
                return true
            }

            R.id.menu_settings_dialer -> {
                startCallSetting()
                return true
            }

            R.id.menu_phone_account_settings -> {
                // The launch helper shows a toast instead of throwing when no activity handles
                // this action.
                val listSelectionIntent = Intent(TelecomManager.ACTION_CHANGE_PHONE_ACCOUNTS)
                ActivityStartHelper.startActivityWithToast(
                    activity,
                    listSelectionIntent,
                    "Can not find activity for menu_phone_account_settings",
                    R.string.quickcontact_missing_app_Toast
                )
                return true
            }

            else -> {
                // Do nothing.
            }
        }
        // Only a result whose state is 0 counts as handled; a missing options menu or a null
        // result falls through to the checks below.
        if (dialpadOptionsMenu?.onOptionsMenuItemSelected(item)?.state == 0) {
            return true
        }

        // Checked after the options menu, so the options menu gets the first chance to handle this
        // id.
        if (item?.itemId == R.id.menu_ai_call_log) {
            startAiCallLog()
            return true
        }
        // DialerView is the last fallback, and its return value decides whether the selection was
        // consumed.
        return dialerView.onOptionsItemSelected(item)
    }

    /**
     * Builds an implicit intent that any activity declaring this action and the default category
     * can receive; the extras name the package and a tab number.
     */
    fun createHsmHarassmentIntent(): Intent {
        val intent = Intent("hihonor.intent.action.HSM_HARASSMENT")
        intent.putExtra("package_name", "com.hihonor.contacts")
        intent.putExtra("showTabsNumber", 1)
        intent.addCategory("android.intent.category.DEFAULT")
        return intent
    }

    /**
     * Both delete-call-log menu ids lead here; the usage report is sent even when the call log
     * feature is unavailable and nothing is deleted.
     */
    fun startToDeleteMultiCallLog() {
        ExceptionCapture.reportScene(35)
        DialPadUsageReport.report(
            activity.resources.getInteger(R.integer.ID_PRESS_MENU_DELETE_CALLLOG), activity
        )
        getCallLogFeature()?.handleDeleteMultiCallLog()
    }

    private fun toCallRecord() {
        val intent: Intent = CallLogDetailHelper.getIntentForSoundRecorder(activity)
        intent.addFlags(268468224)
        ActivityStartHelper.startActivityWithToast(
            activity,
            intent,
            "SoundRecorder is not exist",
            R.string.quickcontact_missing_app_Toast
        )
    }

    /**
     * In the vertical inward fold state a service is bound instead of opening settings; the
     * transition is overridden only when the launch helper reports success.
     */
    private fun startCallSetting() {
        if (FoldDeviceUtils.isVerticalInwardFoldState()) {
            FoldUtils.bindExtScreenNotSupportService(activity.applicationContext)
        } else {
            ExceptionCapture.reportScene(33)
            if (ActivityStartHelper.startActivityWithToast(
                    activity,
                    CallUtil.getCallSettingsIntent(activity),
                    "anfe when start activity call settings",
                    R.string.quickcontact_missing_app_Toast
                )
            ) {
                AnimUtilReflection(activity).overrideTransition(1)
            }
        }
    }

    /**
     * Same fold-state check as startCallSetting, but the launch uses the plain helper with no
     * toast message.
     */
    private fun startAiCallLog() {
        if (FoldDeviceUtils.isVerticalInwardFoldState()) {
            FoldUtils.bindExtScreenNotSupportService(activity.applicationContext)
        } else {
            ActivityStartHelper.startActivity(activity, CallUtil.getAiCallLogIntent(activity))
        }
    }

    fun clearDigitsText() {
        dialerView.clearDigitsText()
    }

    /**
     * The header is shown only when there are digits; with empty digits the call does nothing.
     */
    fun updateDigitsHeader(isCallLogVisible: Boolean, forceUpdate: Boolean) {
        if (!isDigitsEmpty) {
            dialerView.showDigitsHeader(isCallLogVisible, forceUpdate)
        }
    }

    val isDigitsEmpty: Boolean
        get() = dialerView.isDigitsEmpty

    override fun onUserLeaveHint() {
        dialerView.dismissVtDialogs()
    }

    override fun onKeyDown(keyCode: Int): Boolean {
        return false
    }

    /**
     * Child call log state is saved only when the call log feature also implements
     * DialpadChildFeature.
     */
    override fun saveInstanceState(bundle: Bundle?) {
        super.saveInstanceState(bundle)
        (getCallLogFeature() as? DialpadChildFeature)?.saveInstanceState(bundle)
    }

    /**
     * A null argument is ignored and keeps any menu set earlier.
     */
    fun setOptionsMenu(dialpadOptionsMenu: DialpadOptionsMenu?) {
        if (dialpadOptionsMenu != null) {
            this.dialpadOptionsMenu = dialpadOptionsMenu
        }
    }

    fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        dialpadOptionsMenu?.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Both steps are skipped until an options menu is set, and DialerView prepares its items after
     * the options menu does.
     */
    fun onPrepareOptionsMenu(menu: Menu?) {
        if (dialpadOptionsMenu != null) {
            dialpadOptionsMenu!!.onPrepareOptionsMenu(menu)
            dialerView.prepareOptionsMenu(menu)
        }
    }

    // Returns the call log feature only while its fragment is attached to a valid activity.
    private fun getCallLogFeature(): CallLogFeature? {
        // An invalid dialpad fragment returns early, so the service lookup is skipped.
        if (!dialpadFrag.isFragmentValid()) {
            return null
        }
        val callLogFeatureService = CallLogFeature.getCallLogFeatureService(activity)
        val fragment = callLogFeatureService as? Fragment
        // A service that is not a Fragment, is not added, or whose activity is not valid yields
        // null.
        val isValid = fragment != null && fragment.isAdded && ActivityHelper.isActivityValid(fragment.activity)
        return if (isValid) {
            callLogFeatureService
        } else {
            null
        }
    }
}
