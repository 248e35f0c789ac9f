package com.hihonor.contacts.dialpadfeature.dialpad.awt

import android.content.res.Resources
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog

abstract class OptionsMenu protected constructor() {

    protected var hasMenu: Boolean = false
    protected var menuRes: Int = 0
    /**
     * Reading an unset lateinit callback throws, so the shown callers check isInitialized before
     * invoking one.
     */
    protected lateinit var prepareOptionAction: (Menu?) -> Unit
    protected lateinit var optionsItemSelectedAction: (MenuItem?) -> Boolean
    protected lateinit var closeOptionAction: (Menu) -> Unit
    protected lateinit var destroyOptionAction: () -> Unit

    /**
     * Inflates the menu resource into the given menu.
     *
     * @param menu The menu to be inflated.
     * @param inflater menu resource inflater
     */
    open fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // A null inflater leaves the menu untouched.
        inflater?.let {
            try {
                it.inflate(menuRes, menu)
            } catch (e: Resources.NotFoundException) {
                HwLog.w(TAG, false, "Failed to create options menu due to invalid " +
                    "menu res.")
            }
        }
    }

    open fun onPrepareOptionsMenu(menu: Menu?) {
        if (::prepareOptionAction.isInitialized) {
            prepareOptionAction(menu)
        }
    }

    /**
     * Called to notify the menu host that a menu item has been selected.
     *
     * @param menuItem The item selected.
     */
    open fun onOptionsMenuItemSelected(menuItem: MenuItem?): OptionItemConsumedState {
        // Starts as IGNORED; only a true return from the action marks it CONSUMED.
        val consumedState = OptionItemConsumedState()
        if (::optionsItemSelectedAction.isInitialized) {
            if (optionsItemSelectedAction.invoke(menuItem)) {
                consumedState.state = OptionItemConsumedState.CONSUMED
            }
        }
        return consumedState

    }

    open class Builder internal constructor()

    class OptionItemConsumedState {
        companion object {
            const val IGNORED = 1
            /**
             * CONSUMED is 0 and IGNORED is 1, so compare against these constants rather than
             * assuming nonzero means handled.
             */
            const val CONSUMED = 0
        }

        // CONSUMED when the selected action handled the item, IGNORED otherwise.
        var state: Int = IGNORED
            /**
             * Only code in this module can change the state; other callers can only read it.
             */
            internal set
    }

    companion object {
        private const val TAG = "OptionsMenu"

    }
}
