/*
 * Drives the call log type filter from a sub-tab widget. initFilterView paints the header
 * background, adds the all-calls and missed-calls tabs, adds voicemail through refreshItems if
 * requested, then selects the tab at the given position. Each tab's id doubles as a call type, and
 * onSubTabSelected passes that id straight to the callback. Selection state lives in the widget;
 * this object only tracks whether voicemail is shown. The lateinit callback must be set before any
 * selection reaches onSubTabSelected.
 */
package com.android.contacts.calllog

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import com.android.contacts.util.HwLog
import com.hihonor.contacts.R
import com.hihonor.contacts.standardlib.ThemeUtils
import com.hihonor.uikit.hwsubtab.widget.HwSubTab
import com.hihonor.uikit.hwsubtab.widget.HwSubTabListener
import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget

class CallLogFilterViewTab(private val context: Context) : CallLogFragment.ICallLogTypeFilterView,
    HwSubTabListener {
    private lateinit var mSubTab: HwSubTabWidget

    /**
     * Starts false, so refreshItems(false) does nothing until the voicemail tab has been added
     * once.
     */
    private var mIsVoiceMailShow: Boolean = false

    private lateinit var mCallLogFilterCallback: CallLogFragment.ICallLogFilterSelectedCallback

    override fun getSelection(): Int {
        // Returns a tab index (0, 1 or 2), not a tab id, which would be 0, 3 or 4.
        return mSubTab.getSelectedSubTabPostion()
    }

    override fun setSelection(selection: Int) {
        mSubTab.setSubTabSelected(selection)
        // Offset 0 places the scroll indicator exactly on the selected tab rather than partway to
        // a neighbour.
        mSubTab.setSubTabScrollingOffsets(selection, 0f)
    }

    override fun initFilterView(headerView: View, position: Int, showVoiceMail: Boolean) {
        initFilterContainer(headerView)
        mSubTab = headerView.findViewById(R.id.calllog_subtabwidget)
        val allCalls = mSubTab.newSubTab(
            context.getString(R.string.contacts_str_filter_all_calls))
        allCalls.setSubTabId(SUB_TAB_ID_ALL_CALLS)
        allCalls.setSubTabListener(this)
        val missedCalls = mSubTab.newSubTab(
            context.getString(R.string.contacts_str_filter_missed_calls))
        missedCalls.setSubTabId(SUB_TAB_ID_MISSED_CALLS)
        missedCalls.setSubTabListener(this)
        // Fixed indices 0 and 1 leave index 2 for the voicemail tab to be inserted and removed.
        mSubTab.addSubTab(allCalls, 0, false)
        mSubTab.addSubTab(missedCalls, 1, false)
        // Runs before select(), so a saved position of 2 can resolve to the voicemail tab.
        refreshItems(showVoiceMail)
        mSubTab.getSubTabAt(position).select()
        setSubTabItemTextColor(allCalls)
        setSubTabItemTextColor(missedCalls)
    }

    private fun initFilterContainer(view: View) {
        // Resolved from the theme's colorBackground attribute, so the filter strip matches the
        // window background.
        val colorBackground = ThemeUtils.getColor(context.getResources(),
            context.getTheme(), android.R.attr.colorBackground)
        val container: ViewGroup = view.findViewById(R.id.call_log_filter_container)
        container.setBackgroundColor(colorBackground)
    }

    override fun refreshItems(isVoiceMailShow: Boolean) {
        // Returning on an unchanged state means the voicemail tab is never added twice or removed
        // when absent.
        if (isVoiceMailShow == mIsVoiceMailShow) {
            return
        }
        mIsVoiceMailShow = isVoiceMailShow
        if (isVoiceMailShow) {
            val voiceMail = mSubTab.newSubTab(context.getString(
                R.string.voicemail))
            voiceMail.setSubTabId(SUB_TAB_ID_VOICE_MAIL)
            voiceMail.setSubTabListener(this)
            mSubTab.addSubTab(voiceMail, SUB_TAB_VOICE_MAIL_POSITION, false)
            setSubTabItemTextColor(voiceMail)
        } else {
            // Index 2 always holds voicemail here, because the other two tabs sit at 0 and 1 and
            // this branch runs only after voicemail was added.
            mSubTab.removeSubTabAt(SUB_TAB_VOICE_MAIL_POSITION)
        }
    }

    override fun setOnItemSelectCallback(callback: CallLogFragment.ICallLogFilterSelectedCallback) {
        mCallLogFilterCallback = callback
    }

    override fun onSubTabReselected(subTab: HwSubTab, transaction: FragmentTransaction?) {
    }

    override fun onSubTabSelected(subTab: HwSubTab, transaction: FragmentTransaction?) {
        // The tab id is sent as the call type. Ids 3 and 4 equal CallLog.Calls.MISSED_TYPE and
        // VOICEMAIL_TYPE, and 0 means no restriction.
        mCallLogFilterCallback.onTypeFilterSelected(subTab.getSubTabId())
    }

    override fun onSubTabUnselected(subTab: HwSubTab, transaction: FragmentTransaction?) {
    }

    private fun setSubTabItemTextColor(subTab: HwSubTab?) {
        if (subTab == null) {
            HwLog.d(TAG, false, "subTab is null")
            return
        }
        val enabledColor = context.getResources().getColor(R.color.magic_subtab_line_on,
            context.getTheme())
        val resources: Resources = context.getResources()
        val theme = context.getTheme()
        val selectedColor: ColorStateList =
            resources.getColorStateList(R.color.hwsubtab_title_selector, theme)
        // Finds the title by the sub-tab id used as a view id. If nothing matches, no color is
        // applied.
        val textView = mSubTab.getSubTabContentView().findViewById<TextView>(subTab.getSubTabId())
        if (textView != null) {
            textView.setTextColor(selectedColor)
            // Sets the same indicator color on each call, so repeated calls for several tabs leave
            // it unchanged.
            mSubTab.getSubTabContentView().setSelectedIndicatorColor(enabledColor)
        } else {
            HwLog.d(TAG, false, "do nothing")
        }
    }

    companion object {
        private const val TAG = "CallLogFilterViewTab"

        private const val SUB_TAB_ID_ALL_CALLS = 0

        private const val SUB_TAB_ID_MISSED_CALLS = 3

        private const val SUB_TAB_ID_VOICE_MAIL = 4

        /**
         * Index for the voicemail tab, kept separate from its id (4).
         */
        private const val SUB_TAB_VOICE_MAIL_POSITION = 2
    }
}
