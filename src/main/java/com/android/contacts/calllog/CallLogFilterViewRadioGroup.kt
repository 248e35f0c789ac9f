/*
 * Drives the call log type filter from a radio group in a header view. initFilterView must run
 * first to bind the lateinit buttons and register this object as the group's checked-change
 * listener. setOnItemSelectCallback must be set before any check event arrives. Every check goes
 * through onCheckedChanged, whether it comes from a tap, from setSelection or from the voicemail
 * fallback. That method records the filter position and forwards a call type to the callback.
 * refreshItems only toggles the voicemail button and moves the selection off it when it is hidden.
 */
package com.android.contacts.calllog

import android.content.Context
import android.provider.CallLog
import android.view.View
import android.widget.RadioGroup
import com.android.contacts.util.HwLog
import com.hihonor.contacts.R
import com.hihonor.uikit.phone.hwradiobutton.widget.HnRadioGroup
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton

/**
 * Call log type filter view backed by a radio group.
 */
class CallLogFilterViewRadioGroup(private val mContext: Context) : CallLogFragment.ICallLogTypeFilterView,
    RadioGroup.OnCheckedChangeListener {
    private lateinit var mRadioGroup: HnRadioGroup

    private lateinit var mAllCallsRadioButton: HwRadioButton

    private lateinit var mMissCallsRadioButton: HwRadioButton

    private lateinit var mVmRadioButton: HwRadioButton

    /**
     * Position of the last checked button: 0 for all, 1 for missed, 2 for voicemail. It stays 0
     * until a check event arrives.
     */
    private var mPosition = 0

    private lateinit var mCallLogFilterCallback: CallLogFragment.ICallLogFilterSelectedCallback

    override fun getSelection(): Int {
        return mPosition
    }

    /**
     * Checks the matching button so the callback fires and the group shows the selection; an
     * unknown selection falls back to all calls.
     */
    override fun setSelection(selection: Int) {
        // Starts at all calls, so a selection outside 0 to 2 checks the all-calls button.
        var radioButtonRes = R.id.radio_allcalls
        when (selection) {
            FILTER_POSITION_CALL_LOG_ALL -> radioButtonRes = R.id.radio_allcalls
            FILTER_POSITION_CALL_LOG_MISS -> radioButtonRes = R.id.radio_misscalls
            FILTER_POSITION_CALL_LOG_VOICE -> radioButtonRes = R.id.radio_vvm
            else -> {}
        }
        // RadioGroup.check does nothing for an id that is already checked, so the listener is
        // called directly to still notify the callback.
        if (mRadioGroup.checkedRadioButtonId == radioButtonRes) {
            onCheckedChanged(mRadioGroup, radioButtonRes)
        } else {
            mRadioGroup.check(radioButtonRes)
        }
    }

    /**
     * position and showVoiceMail are ignored here, so the voicemail button keeps its layout
     * visibility until refreshItems runs.
     */
    override fun initFilterView(headerView: View, position: Int, showVoiceMail: Boolean) {
        mRadioGroup = headerView.findViewById(R.id.rg_viewpager)
        mAllCallsRadioButton = headerView.findViewById(R.id.radio_allcalls)
        mMissCallsRadioButton = headerView.findViewById(R.id.radio_misscalls)
        mVmRadioButton = headerView.findViewById(R.id.radio_vvm)
        mRadioGroup.setOnCheckedChangeListener(this)
    }

    override fun refreshItems(showVoiceMail: Boolean) {
        if (showVoiceMail) {
            mVmRadioButton.visibility = View.VISIBLE
        } else {
            mVmRadioButton.visibility = View.GONE
            /* voicemail is hidden while selected: fall back to all calls */
            if (mPosition == FILTER_POSITION_CALL_LOG_VOICE) {
                // Posted so the click runs on a later turn of the UI loop. performClick checks the
                // all-calls button, which reaches onCheckedChanged and resets mPosition to 0.
                mRadioGroup.post { mAllCallsRadioButton.performClick() }
            }
        }
    }

    override fun setOnItemSelectCallback(callback: CallLogFragment.ICallLogFilterSelectedCallback) {
        mCallLogFilterCallback = callback
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (group == null) {
            HwLog.e(TAG, false, "RadioGroup is null")
            return
        }
        when (checkedId) {
            R.id.radio_allcalls -> {
                mPosition = FILTER_POSITION_CALL_LOG_ALL
                // CALL_TYPE_ALL (0) sets no type restriction. The other branches pass
                // CallLog.Calls type constants instead of positions.
                mCallLogFilterCallback.onTypeFilterSelected(CALL_TYPE_ALL)
            }
            R.id.radio_misscalls -> {
                mPosition = FILTER_POSITION_CALL_LOG_MISS
                mCallLogFilterCallback.onTypeFilterSelected(CallLog.Calls.MISSED_TYPE)
            }
            R.id.radio_vvm -> {
                mPosition = FILTER_POSITION_CALL_LOG_VOICE
                mCallLogFilterCallback.onTypeFilterSelected(CallLog.Calls.VOICEMAIL_TYPE)
            }
            else -> {}
        }
    }

    companion object {
        private const val TAG = "CallLogFilterViewRadioGroup"

        /**
         * Positions are internal to this view: the callback receives call types, and setSelection
         * and getSelection use these positions.
         */
        private const val FILTER_POSITION_CALL_LOG_ALL = 0

        private const val FILTER_POSITION_CALL_LOG_MISS = 1

        private const val FILTER_POSITION_CALL_LOG_VOICE = 2

        // No call type restriction
        private const val CALL_TYPE_ALL = 0
    }
}
