/*
 * Base FragmentActivity that sets up window-side behavior shared by the app's screens. On creation
 * it turns on curved-side display mode and the insets listener (except on lite and ultra-lite
 * products). It also watches global layouts to refresh the navigation bar when the window mode
 * enters 100 or 101, and registers a back callback. Configuration changes that alter the window
 * mode go to onWindowModeChanged and then to orientation handling, which pins portrait while a
 * vertical inward fold device is folded. onDestroy removes what onCreate registered and releases
 * the portrait lock.
 */
package com.android.contacts.activities

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.WindowManager
import android.window.OnBackInvokedCallback
import androidx.fragment.app.FragmentActivity
import com.android.contacts.ContactsApplication
import com.android.contacts.hap.CommonNotchMethods
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.hap.notch.InsetsObserver
import com.android.contacts.hap.utils.ImmersionUtils
import com.android.contacts.hwsdk.ActionBarF
import com.android.contacts.hwsdk.ActivityManagerF
import com.android.contacts.util.ActionBarCustomTitle
import com.android.contacts.util.BackInvokedHelper
import com.android.contacts.util.CommonUtil
import com.android.contacts.util.Constants
import com.android.contacts.util.NavigationBarController
import com.android.contacts.util.enableHardwareAccelerated
import com.hihonor.android.widget.HwToolbar
import com.hihonor.contact.util.MultiWindowUtils
import com.hihonor.contacts.R
import com.hihonor.contacts.standardlib.util.AppSplitScreenUtils
import com.hihonor.contacts.standardlib.util.FoldDeviceUtils
import com.hihonor.contacts.standardlib.util.HelpUtils

abstract class BaseActivity : FragmentActivity(), BaseWindow {

    /**
     * Last window mode handled by onConfigurationChanged; it starts at 0, so the first change to
     * any other mode is acted on.
     */
    private var mCurrentWindowMode = 0

    private var mOritation = 0

    /**
     * Held so onDestroy removes the same listener instance that onCreate added.
     */
    private var mGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * One instance, so the object unregistered in onDestroy is the one registered in onCreate; it
     * delegates to the overridable onBackInvokedCallback.
     */
    private val mOnBackInvokedCallback =
        OnBackInvokedCallback { onBackInvokedCallback() }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val isFreeForm = MultiWindowUtils.isInHwFreeFormMode(this)
        // Lite and ultra-lite products skip curved-side display mode and the side-region insets
        // listener.
        if (!CommonUtilMethods.getIsLiteFeatureProducts() && !CommonUtilMethods.isUltraLiteProduct()) {
            setDisplaySideMode(window.attributes, 1);
            setOnApplyWindowInsetsListener(window.decorView)
        }

        // Runs on every global layout pass, but refreshes the navigation bar only on entering mode
        // 100 or 101 from a different recorded mode, so repeated layouts in the same mode do
        // nothing.
        mGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            ActivityManagerF.getActivityWindowMode(this)
            val mode = ActivityManagerF.getActivityWindowMode(this)
            //窗口模式切换为 100 或 101 时刷新导航栏
            val isMiniFreeForm = mode == 100
            val isMiniScreen = mode == 101
            // mLastMode changes only on a refresh: 103 to 100 refreshes, 100 to 101 refreshes, but
            // 100 to 0 and back to 100 does not, because 0 was never recorded.
            if (mLastMode != mode && (isMiniFreeForm || isMiniScreen)) {
                mLastMode = mode;
                updateNavigationBarForE2E()
            }
        }
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(mGlobalLayoutListener);
        // Hardware acceleration is enabled only when the activity starts in free-form mode.
        if (isFreeForm)
            enableHardwareAccelerated()

        initOrientation();
        ContactsApplication.onWindowModeChanged(this);
        mOritation = resources.configuration.orientation

        BackInvokedHelper.registerCallback(this, mOnBackInvokedCallback);
    }

    /**
     * Starts at a value other than 100 and 101, so the first of those modes seen triggers a
     * refresh.
     */
    private var mLastMode = 103

    override fun onResume() {
        super.onResume()
        // Refreshes only when the shared controller reports that the bottom height changed.
        NavigationBarController.getInstance().run {
            if (isBottomHeightChanged()) {
                updateNavigationBarForE2E()
            }
        }
    }

    /**
     * Hands the content root and this activity to the shared controller under the BASE_ACTIVITY
     * type; subclasses can override what gets adjusted.
     */
    protected open fun updateNavigationBarForE2E() {
        val contentView =
            window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
        val param =
            NavigationBarController.Param(
                contentView,
                this@BaseActivity
            )
        NavigationBarController.getInstance().updateNavigationBar(
            NavigationBarController.TYPE.BASE_ACTIVITY,
            param
        )
    }

    /**
     * Called from onCreate; requests portrait while folded, assigning requestedOrientation only
     * when it differs.
     */
    protected open fun initOrientation() {
        if (FoldDeviceUtils.isVerticalInwardFoldState()
            && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val windowMode = AppSplitScreenUtils.getCurrentWindowMode(this)
        // An unchanged window mode returns here, so setOrientation below also runs only when the
        // window mode changed.
        if (mCurrentWindowMode == windowMode) {
            return
        }
        mCurrentWindowMode = windowMode
        // Mode 102 reports true; every other mode reports false.
        when (windowMode) {
            102 -> {
                onWindowModeChanged(true)
            }

            else -> {
                onWindowModeChanged(false)
            }
        }
        setOrientation(newConfig)
    }

    /**
     * Does nothing unless this is a vertical inward fold device; otherwise portrait while folded
     * and unspecified when not folded, assigning only on a difference.
     */
    protected open fun setOrientation(newConfig: Configuration) {
        if (!FoldDeviceUtils.isVerticalInwardFoldDevice()) {
            return
        }

        if (FoldDeviceUtils.isVerticalInwardFoldState()) {
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } else {
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
    }

    /**
     * The flag is not read here; the default re-registers the window mode with the application and
     * reapplies the notch setting.
     */
    open fun onWindowModeChanged(left: Boolean) {
        ContactsApplication.onWindowModeChanged(this@BaseActivity)
        CommonNotchMethods.setActivityUseNotchScreen(this@BaseActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the portrait lock when the device is not in the folded state.
        if (FoldDeviceUtils.isVerticalInwardFoldDevice()) {
            if (!FoldDeviceUtils.isVerticalInwardFoldState()
                && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            ) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(mGlobalLayoutListener)
        BackInvokedHelper.unRegisterCallback(this, mOnBackInvokedCallback);
    }

    /**
     * Writes notch information only while the digging status is open.
     */
    override fun onWindowInsetsChange(insets: WindowInsets) {
        if (InsetsObserver.isDiggingStatusOpen(this)) {
            InsetsObserver.writeNotchInfo(this)
        }
    }

    /**
     * True while the activity is neither finishing nor destroyed.
     */
    fun isActivityValid(): Boolean {
        return !isFinishing && !isDestroyed
    }

    /**
     * Full screen only in landscape on a non-tablet that is not unfolded; a null config counts as
     * not special. Example: landscape on a tablet clears FLAG_FULLSCREEN.
     */
    protected fun setActivityFullScreenIfNeeded(newConfig: Configuration?) {
        var landSpecial = (newConfig != null
                && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                && !Constants.IS_TABLET && !CommonUtilMethods.isUnfoldedState(this))
        ImmersionUtils.makeToolbarImmersiveSpecialLand(this, landSpecial)
        if (landSpecial) {
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        } else {
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    /**
     * Sets the selected-count title and enables the toolbar's positive edit action only for count
     * above zero; without a HwToolbar only the title changes.
     */
    fun updateActionBarStatus(count: Int) {
        ActionBarCustomTitle.setSelectedTitle(this@BaseActivity, count)

        getToolbar()?.let {
            ActionBarF.setEditPositiveEnabled(it, count > 0)
        }
    }

    /**
     * Skipped when theme drawables are in use. Each branch replaces the whole flag value: true
     * gives full-screen layout with stable insets, false gives full-screen layout with the light
     * status bar flag.
     */
    fun setStatusBarTextColor(highContrast: Boolean) {
        val decorView = window.decorView
        if (!CommonUtil.isDrawableInThemes(resources)) {
            if (highContrast) {
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    /**
     * Null when the view is absent or is not a HwToolbar.
     */
    private fun getToolbar(): HwToolbar? {
        return findViewById<View>(R.id.hwtoolbar) as? HwToolbar
    }

    /**
     * Default back handling finishes the activity through HelpUtils; subclasses override this to
     * intercept back.
     */
    open fun onBackInvokedCallback() {
        HelpUtils.finishActivitySafely(this@BaseActivity)
    }

    /**
     * Does nothing here; being an override, subclasses can still override it to react to side
     * safe-area changes.
     */
    override fun onWindowInsetsChange(shown: Rect?) {
    }

}
