/*
 * Gates each inherited options-menu callback on the hasMenu flag, so a menu built with the flag
 * off inflates nothing, runs no prepare action and reports every selection as ignored. Instances
 * come from the nested Builder, which copies the flag and menu resource and installs only the
 * action lambdas that are non-null. The others stay uninitialized, and the base class's
 * isInitialized checks then skip them.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.awt

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

class DialpadOptionsMenu : OptionsMenu() {
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        if (!hasMenu) {
            return
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        if (!hasMenu) {
            return
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsMenuItemSelected(item: MenuItem?): OptionItemConsumedState {
        if (!hasMenu) {
            // A fresh state defaults to IGNORED, so the host keeps handling the item.
            return OptionItemConsumedState()
        }
        return super.onOptionsMenuItemSelected(item)
    }

    class Builder(private var hasMenuFlag: Boolean, private var menuResource: Int) : OptionsMenu.Builder() {
        private var dialpadPrepareOptionAction: ((Menu?) -> Unit)? = null
        private var dialpadOptionsItemSelectedAction: ((MenuItem?) -> Boolean)? = null
        private var dialpadCloseOptionAction: ((Menu) -> Unit)? = null
        private var dialpadDestroyOptionAction: (() -> Unit)? = null

        /**
         * Every action is assigned only when set, because the base fields are lateinit and cannot
         * take null.
         */
        fun build() = DialpadOptionsMenu().apply {
            hasMenu = this@Builder.hasMenuFlag
            menuRes = this@Builder.menuResource
            dialpadPrepareOptionAction?.let {
                prepareOptionAction = it
            }
            dialpadOptionsItemSelectedAction?.let {
                optionsItemSelectedAction = it
            }
            dialpadCloseOptionAction?.let {
                closeOptionAction = it
            }
            dialpadDestroyOptionAction?.let {
                destroyOptionAction = it
            }
        }
    }
}
