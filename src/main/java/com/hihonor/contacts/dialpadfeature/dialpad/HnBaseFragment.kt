/*
 * A base fragment that keeps an attached Intent across recreation, drives an optional split action
 * bar through pause, resume and key events, and reports window mode changes. setIntent stores the
 * Intent, onSaveInstanceState writes it under a fixed key and onCreate reads it back.
 * onConfigurationChanged compares the current window mode with the last one seen. It calls
 * onWindowModeChanged only when the mode differs.
 */
package com.hihonor.contacts.dialpadfeature.dialpad

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.android.contacts.hap.CommonUtilMethods
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog
import com.hihonor.contacts.standardlib.util.AppSplitScreenUtils

/**
 * Fragment子页面的父类
 */
@Suppress("TooManyFunctions", "EmptyFunctionBlock")
abstract class HnBaseFragment : Fragment(), BaseWindow {

    companion object {
        private const val SAVE_INSTANCE_STATE_MANUALLY = "save_instance_state_manually"

        private const val INTENT_STATE_KEY = "intent"
    }

    private val DEF_NAME = "appbar_layout"

    private val DEF_TYPE = "id"

    private val DEF_PACKAGE = "androidhnext"

    private var mIntent: Intent? = null

    @JvmField
    protected var mSplitActionBarView: SplitActionBarView? = null

    private var mCurrentWindowMode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a non-null saved Intent replaces mIntent, so one set before onCreate survives when
        // none was saved.
        if (savedInstanceState != null) {
            val savedIntent = savedInstanceState.getParcelable<Intent>(INTENT_STATE_KEY)
            if (savedIntent != null) {
                mIntent = savedIntent
            }
        }
    }

    /**
     * 获取appbar_layout的资源id
     */
    fun getAppLayoutId(): Int {
        val appResources = resources
        // getIdentifier returns 0 when that package has no such id.
        return appResources.getIdentifier(DEF_NAME, DEF_TYPE, DEF_PACKAGE)
    }

    /**
     * 分屏且已手动保存时不调用父类的onSaveInstanceState
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // In split screen with the manual-save flag already in the bundle, super is skipped so the
        // parent's state is not written. The Intent is still saved below.
        val needSaveForDualApp = CommonUtilMethods.calcIfNeedSplitScreen(context) &&
            outState.getBoolean(SAVE_INSTANCE_STATE_MANUALLY)
        if (!needSaveForDualApp) {
            super.onSaveInstanceState(outState)
        }
        val savedIntent = mIntent
        if (savedIntent != null) {
            outState.putParcelable(INTENT_STATE_KEY, savedIntent)
        }
    }

    fun setIntent(intent: Intent?) {
        mIntent = intent
    }

    fun getIntent(): Intent? = mIntent

    /**
     * Returns the hosting activity, so context is null whenever the fragment is not attached.
     */
    override fun getContext(): Context? = activity

    override fun onPause() {
        super.onPause()
        // close and refreshDescription are skipped while no split action bar is assigned.
        mSplitActionBarView?.close()
    }

    override fun onResume() {
        super.onResume()
        mSplitActionBarView?.refreshDescription()
    }

    open fun handleKeyEvent(keyCode: Int): Boolean {
        when (keyCode) {
            // Menu calls performClick with KEYCODE_BACK as the argument, and back closes the bar.
            KeyEvent.KEYCODE_MENU -> mSplitActionBarView?.performClick(KeyEvent.KEYCODE_BACK)
            KeyEvent.KEYCODE_BACK -> mSplitActionBarView?.close()
            else ->
                HwLog.i(
                    "HwBaseFragment",
                    false,
                    "handleKeyEvent keyCode abnormal",
                )
        }
        // Returns false even after handling menu or back, so callers never treat the key as
        // consumed.
        return false
    }

    /**
     * 当前fragment是否有效
     */
    open fun isFragmentValid(): Boolean {
        val activity: Activity? = activity
        return isAdded && activity != null && !activity.isFinishing && !activity.isDestroyed
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val currentWindowMode = AppSplitScreenUtils.getCurrentWindowMode(this)
        // mCurrentWindowMode starts at 0, so the first change to any non-zero mode fires the
        // callback. Later changes with the same mode return early.
        if (mCurrentWindowMode == currentWindowMode) {
            return
        }
        mCurrentWindowMode = currentWindowMode
        // Only mode value 102 passes true; every other mode passes false.
        if (currentWindowMode == 102) {
            onWindowModeChanged(true)
        } else {
            onWindowModeChanged(false)
        }
    }

    open fun onWindowModeChanged(enterCowork: Boolean) {
    }
}
