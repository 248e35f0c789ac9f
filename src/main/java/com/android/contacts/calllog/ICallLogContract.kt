/*
 * Declares the view–presenter contract for the call log screens. View receives query results as a
 * Cursor through showCallLogs, CallLogView adds the callbacks the list activity answers, and
 * CallLogMultiSelectView adds nothing to View. Presenter bundles lifecycle hooks, context-menu
 * actions, filter state, cache and voicemail controls, and per-row detail loading. Its lifecycle
 * hooks are handed the adapter, activity, handler and recycler view as arguments on each call
 * rather than through a setter in this contract.
 */
package com.android.contacts.calllog

import android.content.Intent
import android.database.Cursor
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.ContextMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.android.contacts.BaseView
import com.android.contacts.PhoneCallDetails
import com.android.dialer.util.ActiveAccountState
import com.android.dialer.voicemail.VoicemailPlaybackPresenter
import com.android.dialer.voicemail.VoicemailStatusHelper
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView

interface ICallLogContract {
    /**
     * The base view interface for call log screens.
     */
    interface View: BaseView<Presenter?> {
        /**
         * Required by the CallLogQueryHandler to update the adapter/list view.
         */
        fun showCallLogs(cursor: Cursor?)
    }

    /**
     * The interface for CallLog List Activity.
     */
    interface CallLogView: View {
        /**
         * The list activity answers these presenter callbacks; Presenter declares matching
         * postNumberOnScreen and showContactDetails, but there they take non-null arguments.
         */
        fun postNumberOnScreen(num: String?)
        fun refreshOptionsMenu()
        fun setDialpadVoicemailFetched(state: ActiveAccountState?)
        fun showContactDetails(info: Intent?)
        fun showQuickContact(rect: Rect?, uri: Uri?, mode: Int, mimeTypes: Array<String?>?)
        fun updateStatusWhenAllDataFetched()
        /**
         * count is passed next to the message list, so an implementation can use it without
         * reading the list's size.
         */
        fun updateVoicemailStatusMessage(count: Int, messages: List<VoicemailStatusHelper.StatusMessage>?)
    }

    /**
     * The interface of multi select view
     */
    interface CallLogMultiSelectView: View

    /**
     * CallLog presenter API
     */
    interface Presenter {
        /**
         * Unlike the other lifecycle hooks, onCreate requires a non-null FragmentActivity.
         */
        fun onCreate(savedInstanceState: Bundle?, activity: FragmentActivity)
        fun onStart()
        fun onPause(callLogAdapter: CallLogAdapter, activity: FragmentActivity?)
        fun onStop(callLogAdapter: CallLogAdapter, activity: FragmentActivity?)
        fun onDestroy(activity: FragmentActivity?)
        /**
         * onResume is the only lifecycle hook that receives the Handler and the HwRecyclerView.
         */
        fun onResume(handler: Handler, callLogAdapter: CallLogAdapter, hwRecyclerView: HwRecyclerView, activity: FragmentActivity?)
        fun onSaveInstanceState(outState: Bundle, callLogAdapter: CallLogAdapter)
        fun onAddBlackListClicked(info: CallLogContextMenuStatus, displayPhoneNumber: CharSequence?, allowToSetFakeNumber: Boolean)
        fun onEditBeforeCallClicked(info: CallLogContextMenuStatus, allowToSetFakeNumber: Boolean)
        fun onCreateNewContactClicked(info: CallLogContextMenuStatus)
        fun onSaveToExistingContactClicked(info: CallLogContextMenuStatus)
        /**
         * The result is nullable, while every on…Clicked handler below needs a non-null
         * CallLogContextMenuStatus, so a caller checks it before dispatching a menu action.
         */
        fun parseCallLogContextMenuStatus(menuInfo: ContextMenu.ContextMenuInfo): CallLogContextMenuStatus?
        fun onNumberMarkClicked(info: CallLogContextMenuStatus)
        fun onCopyNumberClicked(info: CallLogContextMenuStatus, allowToSetFakeNumber: Boolean)
        fun onSendMsgClicked(info: CallLogContextMenuStatus, allowToSetFakeNumber: Boolean)
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        fun setSpecialNumbersMap()
        /**
         * setRefreshDataRequired and refreshData share the same parameters: a flag, the adapter
         * and a nullable activity.
         */
        fun setRefreshDataRequired(required: Boolean, callLogAdapter: CallLogAdapter, activity: FragmentActivity?)
        fun refreshData(required: Boolean, callLogAdapter: CallLogAdapter, activity: FragmentActivity?)
        fun loadCallLogs()
        fun refreshCallLogWithCurrentFilter(callLogAdapter: CallLogAdapter, activity: FragmentActivity?)
        fun markNewCallsAsOld()
        fun deleteCallLog(ids: LongArray)
        /**
         * Filter state is exposed three ways: this settable property, setCallLogFilter, and the
         * read-only callLogTabFilterType.
         */
        var currentCallTypeFilter: Int
        fun updateOnExit()
        fun setScrollState(scroll: Boolean)
        fun postNumberOnScreen(num: String)
        fun clearPresetCache()
        fun notifyVoicemailNumChanged()
        var callLogFragment: Fragment
        var isCallLogFetched: Boolean
        /**
         * Read-only here, unlike isCallLogFetched above, which callers may also set.
         */
        val isVoicemailStatusFetched: Boolean
        val voicemailPlaybackPresenter: VoicemailPlaybackPresenter?
        var voicemailUri: String?
        fun onVoicemailContentChanged()
        val callLogTabFilterType: Int
        fun setCallLogFilter(filter: Int)
        fun clearContactInfoCache()
        fun releaseEmergencyNumberCache()
        fun addEmergencyNumber(number: String)
        fun addNonEmergencyNumber(number: String)
        fun showContactDetails(info: Intent)
        fun showEnterpriseContact(rect: Rect, uri: Uri, mode: Int, isContactsNameExist: Array<String?>?)
        /**
         * Returns nullable details for the cursor row at position; listener has the
         * ILoadCallLogItemCallBack type whose needReDraw asks for an item to be redrawn.
         */
        fun requestPhoneCallDetails(c: Cursor, position: Int, isFeatureTablet: Boolean, isMovedToScrapHeap: Boolean, listener: ICallLogItemDataSource.ILoadCallLogItemCallBack): PhoneCallDetails?
        fun startRequestProcessing(loadCallLogItemCallBack: ICallLogItemDataSource.ILoadCallLogItemCallBack)
        fun stopRequestProcessing()
    }
}
