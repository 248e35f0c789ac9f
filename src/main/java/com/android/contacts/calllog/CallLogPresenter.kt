/*
 * Presenter for the call log screen. It sits between the fragment view and two data helpers: a
 * query handler that loads call rows and voicemail status, and an item data source that parses
 * rows, caches contact info and deletes entries. The fragment's lifecycle callbacks come here, and
 * a set of flags (refresh required, idle, fetched) decides when data is reloaded. Long-press menus
 * are built in parseCallLogContextMenuStatus, and the chosen item comes back through one of the
 * on…Clicked handlers. Voicemail status is parsed on a background task that keeps only a weak
 * reference to the presenter.
 */
package com.android.contacts.calllog

import android.app.KeyguardManager
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Rect
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.ContextMenu
import android.widget.AdapterView.AdapterContextMenuInfo

import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.hihonor.simstate.util.CallUtil
import com.android.contacts.ContactPhotoManager
import com.hihonor.contacts.dialpadfeature.dialpad.util.MdmUtils
import com.android.contacts.PhoneCallDetails
import com.android.contacts.activities.ContactSelectionActivity
import com.android.contacts.activities.PeopleActivity
import com.android.contacts.calllog.ICallLogContract.CallLogView
import com.android.contacts.calllog.ICallLogItemDataSource.ILoadCallLogItemCallBack
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.hap.MagicFeatureManager
import com.hihonor.contacts.dialpadfeature.dialpad.blacklist.BlacklistCommonUtils
import com.android.contacts.hap.numberidentity.NumberIdentityManager
import com.android.contacts.hap.sim.SimFactoryManager
import com.android.contacts.hap.utils.PrivacyUtils
import com.android.contacts.statistical.MainUsageReport
import com.hihonor.contacts.dialpadfeature.dialpad.util.ExceptionCapture
import com.android.contacts.util.HwLog
import com.android.dialer.util.ActiveAccountState
import com.android.dialer.voicemail.VoicemailPlaybackPresenter
import com.android.dialer.voicemail.VoicemailStatusHelper
import com.android.dialer.voicemail.VoicemailStatusHelper.StatusMessage
import com.android.dialer.voicemail.VoicemailStatusHelperImpl
import com.hihonor.contact.util.MultiWindowUtils
import com.hihonor.contacts.R
import com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils
import com.hihonor.contacts.standardlib.IntentManager
import com.hihonor.contacts.standardlib.util.ActivityHelper
import com.hihonor.contacts.standardlib.util.ActivityStartHelper
import com.hihonor.contacts.standardlib.util.ClipboardUtils
import com.hihonor.contacts.standardlib.util.CloseUtils
import com.hihonor.contacts.standardlib.util.ContactsThreadPool
import com.hihonor.contacts.standardlib.util.FoldDeviceUtils
import com.hihonor.contacts.standardlib.util.HelpUtils
import com.hihonor.contacts.standardlib.util.MultiUsersUtils
import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.performance.PLog
import com.hihonor.foldscreen.FoldUtils
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Calendar

/**
 * The view passed in must also be a Fragment, because init casts it to one. Query results come
 * back through the CallLogQueryHandler.Listener callbacks onCallsFetched and
 * onVoicemailStatusFetched.
 */
class CallLogPresenter(
    private val mCallLogView: ICallLogContract.View,
    context: Context
) : ICallLogContract.Presenter, CallLogQueryHandler.Listener {
    /**
     * Holds the block-list context of the last long-pressed entry, together with mCallDetailNumber
     * and mItemTitle. These are kept in fields and in the saved state so that addToBlackList can
     * still run after the authorization activity returns.
     */
    private var mBlackListOnlyName: String? = null
    private var mCallDetailNumber: String? = null
    /**
     * Clicked entry id restored from saved state. It is -1 when there is none, and onPause hands
     * it to the adapter once and then resets it to -1.
     */
    private var mSelectCallLogId: Long
    override var callLogFragment: Fragment
    /**
     * Set when a refresh is requested while the screen is stopped, so that the next onStart
     * refreshes the contact photo cache.
     */
    private var mIsContactsGetDirty = false
    /**
     * True between onStop and the next onStart. setRefreshDataRequired reads it.
     */
    private var mIsIdle = false
    private var mItemTitle: CharSequence? = null
    private var mKeyguardManager: KeyguardManager? = null
    private var mVoicemailPlaybackPresenter: VoicemailPlaybackPresenter? = null
    /**
     * Gate for refreshData: a reload happens only while this is true, and each successful reload
     * clears it.
     */
    private var mRefreshDataRequired = true
    /**
     * Time taken in onPause. notifyWhenSystemTimeChanged compares it with the resume time.
     */
    private lateinit var mPausingDate: Calendar
    override var currentCallTypeFilter = 0
    override var callLogTabFilterType = 0
    /**
     * Both fetched flags are cleared at the start of every refresh; the voicemail one is set again
     * in the background task's onPostExecute.
     */
    override var isCallLogFetched = false
    override var isVoicemailStatusFetched = false
    override var voicemailUri: String? = null
    /**
     * Last seen super saver state, 1 for on and 0 for off. When it differs from the current state
     * in onResume, a full refresh is forced.
     */
    private var mOriginMode = 0

    private val mContext: Context
    private val mICallLogItemDataSource: ICallLogItemDataSource
    private val mICallLogQueryHandler: ICallLogQueryHandler
    private val mVoicemailStatusHelper: VoicemailStatusHelper
    private val mPhoneNumberHelper: PhoneNumberHelper

    override val voicemailPlaybackPresenter: VoicemailPlaybackPresenter?
        get() = mVoicemailPlaybackPresenter

    /**
     * Turns the voicemail status cursor into status messages and account state off the main
     * thread, then hands the results to the view on the main thread.
     */
    private class FetchVoicemailStatusAsyncTask internal constructor(presenter: CallLogPresenter) :
        AsyncTask<Cursor?, Void?, Pair<List<StatusMessage>, ActiveAccountState>>() {

        /**
         * A weak reference, so a pending task does not keep a destroyed presenter in memory.
         */
        private val mPresenterWeakReference: WeakReference<CallLogPresenter?> =
            WeakReference<CallLogPresenter?>(presenter)


        /**
         * Only the first cursor argument is used, and it is closed on every path, including when
         * the presenter is already gone.
         */
        override fun doInBackground(vararg params: Cursor?): Pair<List<StatusMessage>, ActiveAccountState> {
            // If the presenter has been collected, the task returns an empty result and closes the
            // cursor. onPostExecute then sees a null presenter and ignores that result.
            val presenter = mPresenterWeakReference.get()
                ?: return Pair<List<StatusMessage>, ActiveAccountState>(
                    ArrayList<StatusMessage>(0), ActiveAccountState()
                ).also { CloseUtils.closeQuietly(params.firstOrNull()) }

            var statusCursor: Cursor? = null
            if (params.isNotEmpty()) {
                statusCursor = params[0]
            }
            HwLog.i(TAG, false, "FetchVoicemailStatusAsyncTask doInBackground.")
            // The finally block closes the cursor even when parsing throws.
            return try {
                presenter.mVoicemailStatusHelper.getStatusMessagesAndSourcesAccounts(
                    statusCursor,
                    presenter.mContext
                )
            } finally {
                CloseUtils.closeQuietly(statusCursor)
            }
        }

        /**
         * Runs on the main thread. The view is updated only when the presenter still exists, its
         * activity is valid and the fragment is still added.
         */
        override fun onPostExecute(
            result: Pair<List<StatusMessage>, ActiveAccountState>
        ) {
            super.onPostExecute(result)
            HwLog.i(TAG, false, "FetchVoicemailStatusAsyncTask onPostExecute.")
            val presenter = mPresenterWeakReference.get()
            if (presenter == null || !ActivityHelper.isActivityValid(presenter.callLogFragment.activity)
                || !presenter.callLogFragment.isAdded
            ) {
                HwLog.w(TAG, false, "mPresenter is null or fragment is detach or activity is not valid.")
                return
            }
            // The order matters here: the status messages and account state are set first, then
            // the fetched flag, so that updateStatusWhenAllDataFetched sees complete voicemail
            // data.
            if (presenter.mCallLogView is CallLogView) {
                (presenter.mCallLogView as CallLogView).updateVoicemailStatusMessage(presenter.currentCallTypeFilter,
                    result.first!!)
                (presenter.mCallLogView as CallLogView).setDialpadVoicemailFetched(result.second!!)
                presenter.isVoicemailStatusFetched = true
                (presenter.mCallLogView as CallLogView).updateStatusWhenAllDataFetched()
            }
        }

    }

    init {
        mContext = context
        // The view is cast to a Fragment here. Any other implementation fails at construction with
        // a ClassCastException.
        callLogFragment = mCallLogView as Fragment
        mICallLogItemDataSource = CallLogItemDataSource(mContext)
        mICallLogQueryHandler = CallLogQueryHandler(
            this.mContext,
            this.mContext.contentResolver, this
        )
        mVoicemailStatusHelper = VoicemailStatusHelperImpl()
        mPhoneNumberHelper = PhoneNumberHelper(this.mContext.resources)
        mSelectCallLogId = -1
    }

    /**
     * Restores the keys written by onSaveInstanceState, and gets the voicemail playback presenter
     * instance for this activity.
     */
    override fun onCreate(savedInstanceState: Bundle?, activity: FragmentActivity) {
        mVoicemailPlaybackPresenter = VoicemailPlaybackPresenter.getInstance(activity, savedInstanceState)
        if (savedInstanceState != null) {
            currentCallTypeFilter = savedInstanceState.getInt("currentFilter")
            mSelectCallLogId = savedInstanceState.getLong("split_calllog_id")
            voicemailUri = savedInstanceState.getString("voicemail_uri")
            callLogTabFilterType = savedInstanceState.getInt("Button_GroupLayout_Selected")
            mCallDetailNumber = savedInstanceState.getString("call_detail_number")
            mBlackListOnlyName = savedInstanceState.getString("black_list_only_name")
            mItemTitle = savedInstanceState.getCharSequence("item_title")
        }
        // The keyguard manager is created only here, so updateOnTransition checks it for null in
        // case it runs before onCreate.
        mKeyguardManager = mContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    }

    /**
     * When a refresh was requested while the screen was stopped, the contact photo cache is
     * rebuilt before the screen is shown again.
     */
    override fun onStart() {
        if (mIsContactsGetDirty) {
            ContactPhotoManager.getInstance(mContext).refreshCache()
        }
        mIsIdle = false
    }

    override fun setSpecialNumbersMap() {
        mICallLogItemDataSource.initSpecialNumbersMap()
    }

    /**
     * The activity must be a PeopleActivity, or the cast throws. Resume checks, in order, the
     * voicemail number, roaming, adapter settings, the time format, and super saver changes. It
     * then reloads data when needed and updates SIM state off the main thread.
     */
    override fun onResume(
        mHandler: Handler,
        callLogAdapter: CallLogAdapter, recyclerView: HwRecyclerView,
        activity: FragmentActivity?
    ) {
        (activity as PeopleActivity).contactListHelper.checkVoicemailNumberChange(mHandler, this)
        // A change in roaming state clears the emergency number cache, because emergency
        // classification can depend on roaming.
        isPhoneNetworkRoamingChange(callLogAdapter)
        callLogAdapter.updateCustSetting()
        callLogAdapter.clearClickedFlag()
        val isLandscape =
            mContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // In split-screen landscape, the list is redrawn so that its layout matches the current
        // window.
        if (CommonUtilMethods.calcIfNeedSplitScreen() && isLandscape) {
            recyclerView.invalidate()
        }
        // When the adapter reports a time format change, a full reload is scheduled. Otherwise
        // only a re-render is done if the clock moved while paused.
        if (callLogAdapter.restoreTimeFormatFlag()) {
            mRefreshDataRequired = true
        } else {
            notifyWhenSystemTimeChanged(callLogAdapter)
        }
        // Example: paused in normal mode (mOriginMode 0) and resumed in super saver mode
        // (isSuperPower 1). The values differ, so a refresh is required and mOriginMode becomes 1.
        val isSuperPower = if (MagicFeatureManager.isSuperSaverMode()) 1 else 0
        if (mOriginMode != isSuperPower) {
            mRefreshDataRequired = true
            mOriginMode = isSuperPower
        }
        // A reload happens only when the adapter already shows more than HEADER_COUNT items.
        // refreshData still does nothing unless mRefreshDataRequired is set.
        if (isRefreshData(callLogAdapter)) {
            refreshData(true, callLogAdapter, activity)
        }
        // SIM state and resources are refreshed on the thread pool, so this does not block the
        // main thread.
        ContactsThreadPool.getInstance().execute { callLogAdapter.updateSimStatesAndResources() }
        if (mVoicemailPlaybackPresenter != null) {
            mVoicemailPlaybackPresenter!!.onResume()
        }
    }

    /**
     * Re-renders the list when the wall clock moved between pause and resume, so that relative
     * call times stay current.
     */
    private fun notifyWhenSystemTimeChanged(adapter: CallLogAdapter) {
        val now = Calendar.getInstance()
        // The fields are compared from minute up to year, plus the zone offset. Example: paused at
        // 10:15 and resumed at 10:16, the minutes differ, so the adapter is notified. Paused and
        // resumed within the same minute with nothing expanded, it returns early. An expanded item
        // always forces a notify.
        if (now[Calendar.MINUTE] == mPausingDate[Calendar.MINUTE] && now[Calendar.HOUR_OF_DAY] == mPausingDate[Calendar.HOUR_OF_DAY] && now[Calendar.DATE] == mPausingDate[Calendar.DATE] && now[Calendar.MONTH] == mPausingDate[Calendar.MONTH] && now[Calendar.YEAR] == mPausingDate[Calendar.YEAR] && now[Calendar.ZONE_OFFSET] == mPausingDate[Calendar.ZONE_OFFSET] && !adapter.hasExpandedItem()
        ) {
            return
        }
        adapter.notifyAdapter()
    }

    /**
     * Example: with HEADER_COUNT 1, an adapter holding 1 item is not refreshed, while one holding
     * 2 items is.
     */
    private fun isRefreshData(callLogAdapter: CallLogAdapter): Boolean {
        return callLogAdapter.getContentItemCount() > HEADER_COUNT
    }

    /**
     * The last known roaming state is a companion field, so it is shared by every presenter
     * instance in the process.
     */
    private fun isPhoneNetworkRoamingChange(callLogAdapter: CallLogAdapter?) {
        val isRoamingChanged = IsPhoneNetworkRoamingUtils.isPhoneNetworkRoaming(mContext)
        // The emergency cache is released only on a change in roaming and only when an adapter is
        // supplied. The new state is stored either way.
        if (isRoamingChanged != mIsPhoneNetworkRoaming) {
            mIsPhoneNetworkRoaming = isRoamingChanged
            if (callLogAdapter != null) {
                releaseEmergencyNumberCache()
            }
        } else {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "NetworkRoaming is not changed")
            }
        }
    }

    /**
     * Saves the state that onResume and onSaveInstanceState need, and stops playback and
     * background item requests.
     */
    override fun onPause(adapter: CallLogAdapter, activity: FragmentActivity?) {
        // A restored selection is handed to the adapter only when the adapter has no clicked id of
        // its own, and it is consumed once.
        if (adapter.mClickedCalllogID == -1L) {
            adapter.mClickedCalllogID = mSelectCallLogId
            mSelectCallLogId = -1
        }
        // This timestamp is what notifyWhenSystemTimeChanged compares against on the next resume.
        mPausingDate = Calendar.getInstance()
        if (mVoicemailPlaybackPresenter != null) {
            mVoicemailPlaybackPresenter!!.onPause()
        }
        // The time format flag is stored here so that restoreTimeFormatFlag can detect a change in
        // onResume.
        adapter.stopRequestProcessing()
        adapter.saveTimeFormatFlag()
    }

    /**
     * Every key written here is read back in onCreate. The clicked id is taken from the adapter,
     * not from mSelectCallLogId.
     */
    override fun onSaveInstanceState(outState: Bundle, callLogAdapter: CallLogAdapter) {
        callLogAdapter.onSaveInstanceState(outState)
        if (mVoicemailPlaybackPresenter != null) {
            mVoicemailPlaybackPresenter!!.onSaveInstanceState(outState)
        }
        outState.putInt("currentFilter", currentCallTypeFilter)
        outState.putLong("split_calllog_id", callLogAdapter.mClickedCalllogID)
        outState.putString("voicemail_uri", voicemailUri)
        outState.putString("call_detail_number", mCallDetailNumber)
        outState.putString("black_list_only_name", mBlackListOnlyName)
        outState.putCharSequence("item_title", mItemTitle)
    }

    /**
     * Pending fetches are purged only when the screen is really going away or being recreated. A
     * plain stop keeps them. Missed calls are marked read on every stop.
     */
    override fun onStop(callLogAdapter: CallLogAdapter, activity: FragmentActivity?) {
        if ((mCallLogView as Fragment).isRemoving || null == activity || activity.isChangingConfigurations
            || activity.isFinishing
        ) {
            purgeFetches()
            callLogAdapter.stopRequestProcessing()
        }
        // Marks the screen as idle, so that a refresh requested from now on also sets the contact
        // dirty flag.
        mIsIdle = true
        updateOnExit()
    }

    /**
     * Clears the preset cache, stops voicemail playback, and releases the cursor held statically
     * by CallLogQueryHandler.
     */
    override fun onDestroy(activity: FragmentActivity?) {
        clearPresetCache()
        if (mVoicemailPlaybackPresenter != null) {
            mVoicemailPlaybackPresenter!!.onDestroy(activity)
        }
        CallLogQueryHandler.releaseCallLogCursor()
    }

    override fun loadCallLogs() {
        loadCallLogs(CALL_TYPE_ALL)
    }

    fun fetchCalls(type: Int, searchLimit: Int) {
        mICallLogQueryHandler.fetchCalls(type, searchLimit)
    }

    /**
     * Starts a query for the given call type. Results arrive asynchronously in onCallsFetched.
     */
    private fun loadCallLogs(type: Int) {
        mICallLogQueryHandler.fetchCalls(type)
    }

    fun fetchVoicemailStatus() {
        mICallLogQueryHandler.fetchVoicemailStatus()
    }

    /**
     * Switching the filter re-queries the call log with that type.
     */
    override fun setCallLogFilter(type: Int) {
        loadCallLogs(type)
    }

    /**
     * The filter is stored both here, so that it survives saved state and refreshes, and in the
     * query handler, which applies it.
     */
    fun setFilterMode(type: Int) {
        currentCallTypeFilter = type
        mICallLogQueryHandler.setFilterMode(type)
    }

    fun markMissedCallsAsRead() {
        mICallLogQueryHandler.markMissedCallsAsRead()
    }

    override fun markNewCallsAsOld() {
        mICallLogQueryHandler.markNewCallsAsOld()
    }

    fun purgeFetches() {
        mICallLogQueryHandler.purgeFetches()
    }

    override fun setScrollState(scroll: Boolean) {
        mICallLogItemDataSource.setScrollState(scroll)
    }

    /**
     * Start and stop lock on the presenter, so the two calls cannot interleave when made from
     * different threads.
     */
    @Synchronized
    override fun startRequestProcessing(callBack: ILoadCallLogItemCallBack) {
        mICallLogItemDataSource.startRequestProcessing(callBack)
    }

    @Synchronized
    override fun stopRequestProcessing() {
        mICallLogItemDataSource.stopRequestProcessing()
    }

    override fun clearContactInfoCache() {
        mICallLogItemDataSource.clearContactInfoCache()
    }

    override fun clearPresetCache() {
        mICallLogItemDataSource.clearPresetCache()
    }

    override fun addEmergencyNumber(number: String) {
        mICallLogItemDataSource.addEmergencyNumber(number)
    }

    override fun addNonEmergencyNumber(number: String) {
        mICallLogItemDataSource.addNonEmergencyNumber(number)
    }

    override fun releaseEmergencyNumberCache() {
        mICallLogItemDataSource.releaseEmergencyNumberCache()
    }

    override fun notifyVoicemailNumChanged() {
        mICallLogItemDataSource.notifyVoicemailNumChanged()
    }

    /**
     * The fetched flag is cleared first, so the view waits for the new status before treating all
     * data as fetched.
     */
    override fun onVoicemailContentChanged() {
        isVoicemailStatusFetched = false
        fetchVoicemailStatus()
    }

    /**
     * Parsing is delegated to the data source. It may return null, and it can report asynchronous
     * results through the callback.
     */
    override fun requestPhoneCallDetails(
        cursor: Cursor, position: Int, isFilterNumberIdentityCallsOn: Boolean,
        isCallStatusOn: Boolean, callBack: ILoadCallLogItemCallBack
    ): PhoneCallDetails? {
        return mICallLogItemDataSource.parsePhoneCallDetails(
            cursor, position, isFilterNumberIdentityCallsOn, isCallStatusOn, callBack
        )
    }

    /**
     * In phone split-screen mode, the number goes to an in-app subscription chooser activity.
     * Otherwise the view shows it directly, and nothing happens if the view is not a CallLogView.
     */
    override fun postNumberOnScreen(number: String) {
        val isSplitScreenMode = MultiWindowUtils.isPhoneAndInSplitScreenMode(callLogFragment.activity)
        val callLogView = mCallLogView as? CallLogView
        if (isSplitScreenMode) {
            val isSipNumber = mPhoneNumberHelper.isSipNumber(number)
            // SIP numbers get the sip scheme and all others get tel, so the chooser can tell the
            // two apart.
            val uri = Uri.fromParts(if (isSipNumber) "sip" else "tel", number, null)
            val intent = Intent("com.android.contacts.action.CHOOSE_SUB_INNER", uri)
            HelpUtils.addIntentSafePrintFlag(intent)
            // The package restriction keeps the intent inside this app. If no activity matches, a
            // toast is shown.
            intent.setPackage(mContext.packageName)
            ActivityStartHelper.startActivityWithToast(
                callLogFragment.activity, intent,
                "startChooseSubActivity method activity not found!", R.string.quickcontact_missing_app_Toast
            )
        } else {
            if (callLogView != null) {
                callLogView.postNumberOnScreen(number)
            }
        }
    }

    override fun showEnterpriseContact(position: Rect, lookupUri: Uri, mode: Int, excludeMimes: Array<String?>?) {
        val callLogView = mCallLogView as? CallLogView
        if (callLogView != null) {
            callLogView.showQuickContact(position, lookupUri, mode, excludeMimes)
        }
    }

    override fun showContactDetails(intent: Intent) {
        val callLogView = mCallLogView as? CallLogView
        if (callLogView != null) {
            callLogView.showContactDetails(intent)
        }
    }

    /**
     * Deletes through the data source and then records usage and exception-capture events for the
     * long-press delete.
     */
    override fun deleteCallLog(ids: LongArray) {
        mICallLogItemDataSource.deleteCallLog(ids, mContext)
        MainUsageReport.report(USAGE_STATE_DELETE_COUNT)
        ExceptionCapture.reportScene(SCENE_LONGCLICK_DELETE)
    }

    /**
     * A null cursor ends the fetch with no update. Parsing runs on the shared thread-pool
     * executor, and only for a CallLogView.
     */
    override fun onVoicemailStatusFetched(statusCursor: Cursor?) {
        HwLog.d(TAG, "onVoicemailStatusFetched,(statusCursor != null) : " + (statusCursor != null))
        if (null == statusCursor) {
            return
        }
        if (mCallLogView is CallLogView) {
            FetchVoicemailStatusAsyncTask(this).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                statusCursor
            )
        }
    }

    /**
     * Call rows go straight to the view. A null cursor is passed on unchanged.
     */
    override fun onCallsFetched(combinedCursor: Cursor?) {
        mCallLogView.showCallLogs(combinedCursor)
    }

    /**
     * Builds the long-press menu state from the row's view holder: which items show, the menu
     * title, and the block-list title. It returns null when the row has no holder or no parsed
     * call details.
     */
    override fun parseCallLogContextMenuStatus(menuInfo: ContextMenu.ContextMenuInfo): CallLogContextMenuStatus? {
        val view = (menuInfo as AdapterContextMenuInfo).targetView
        // The holder is read from the view's tag. A row that is still loading may have no details
        // yet.
        val views = view.tag as? CallLogListItemViews?
        if (views == null || views.phoneCallDetailsViews.phoneCallDetails == null) {
            return null
        }
        val status = CallLogContextMenuStatus()
        val countryIso = views.phoneCallDetailsViews.phoneCallDetails.countryIso
        val info = mICallLogItemDataSource.getContactInfo(views.number, countryIso)
        status.mContactInfo = info
        val number = views.number
        val numberPresentation = views.mNumPresentation
        // A contact lookup URI marks the number as a saved contact. That hides New contact and
        // Mark, and makes the menu title the contact's name.
        val isContact = info.lookupUri != null
        val canPlaceCalls = mPhoneNumberHelper.canPlaceCallsTo(number, numberPresentation)
        val isVoicemailNumber = mPhoneNumberHelper.isVoicemailNumber(number)
        val isSipNumber = mPhoneNumberHelper.isSipNumber(number)
        status.adapterPos = views.adapterPos
        status.phoneCallDetails = views.phoneCallDetailsViews.phoneCallDetails
        status.mOriginMarkInfo = views.mOriginMarkInfo
        status.menuTitle = getContextMenuTitle(info, canPlaceCalls, isVoicemailNumber, views)
        status.isDisplayMarkAs = getMarkAsVisibility(info, isContact, canPlaceCalls, number)
        status.isDisplayNewContact = getNewContactVisibility(info, isVoicemailNumber, canPlaceCalls)
        // Save to existing contact is shown exactly when New contact is shown.
        status.isDisplaySaveToExistContact = status.isDisplayNewContact
        setBlackListVisibility(canPlaceCalls, status)
        // The name passed to the block list is empty for unsaved numbers and is the menu title,
        // which is the contact name, for contacts.
        status.blackListOnlyName = if (null == info.lookupUri) "" else status.menuTitle
        status.isDisplaySendMsg = getSendMsgVisibility(canPlaceCalls, isSipNumber, isVoicemailNumber)
        status.isDisplayCopyNumber = canPlaceCalls
        status.isDisplayEditBeforeCall =
            getEditBeforeCallVisibility(canPlaceCalls, isSipNumber, isVoicemailNumber)
        // Delete is always offered. The customization and MDM hooks below run last and may hide
        // items that were set here.
        status.isDisplayDeleteEntry = true
        status.setDisplayCallWithNote(getCallWithNoteVisibility(canPlaceCalls, isSipNumber, isVoicemailNumber))
        val adapterCust = CallLogAdapter.cust
        if (adapterCust != null) {
            adapterCust.setAttCallProtectLookupUri(info.lookupUri, status)
        }
        // Runs after every visibility flag is set, so it sees the final menu state.
        MdmUtils.hideMenusForCalllogIfNeeded(info.lookupUri, status)
        return status
    }

    /**
     * Opens the mark activity for the number, with a result code of REQUEST_CODE_MARK_AS. The
     * phone call details must be non-null, as parseCallLogContextMenuStatus guarantees.
     */
    override fun onNumberMarkClicked(menuStatus: CallLogContextMenuStatus) {
        val intent = IntentManager.getIntentForMark(menuStatus.phoneCallDetails!!.number as String)
        ActivityStartHelper.startActivityForResultWithToast(
            mCallLogView as Fragment, intent,
            REQUEST_CODE_MARK_AS, R.string.quickcontact_missing_app_Toast
        )
        MainUsageReport.report(USAGE_STATE_NUMBER_MARK)
        ExceptionCapture.reportScene(SCENE_LONGCLICK_MARK)
    }

    /**
     * Opens the contact insert screen inside this app, pre-filled with the number and any name.
     */
    override fun onCreateNewContactClicked(menuStatus: CallLogContextMenuStatus) {
        // In the vertical inward fold state, no insert screen is opened. The external screen
        // not-supported service is bound instead.
        if (FoldDeviceUtils.isVerticalInwardFoldState()) {
            FoldUtils.bindExtScreenNotSupportService(mContext.applicationContext)
            return
        }
        val intent = Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
        intent.type = "vnd.android.cursor.dir/contact"
        if (!TextUtils.isEmpty(menuStatus.mContactInfo!!.name)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, menuStatus.mContactInfo!!.name)
        }
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, menuStatus.mContactInfo!!.number)
        intent.putExtra(
            "intent_key_is_from_contacts_dialpad", true
        )
        // This is put after the contact name, so a non-empty origin mark overwrites the NAME
        // extra.
        if (!TextUtils.isEmpty(menuStatus.mOriginMarkInfo)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, menuStatus.mOriginMarkInfo)
        }
        // The insert target is limited to this app's package. The customization may add
        // call-protect extras before launch.
        intent.setPackage(mContext.packageName)
        val adapterCust = CallLogAdapter.cust
        if (adapterCust != null) {
            adapterCust.addCustomIntentExtraForCallProtect(intent, menuStatus.mContactInfo)
        }
        ActivityStartHelper.startActivity(
            mContext, intent, "onCreateNewContactClicked failed",
            R.string.quickcontact_missing_app_Toast
        )
    }

    /**
     * Opens insert-or-edit so the number can be added to an existing contact, with create-new
     * turned off.
     */
    override fun onSaveToExistingContactClicked(menuStatus: CallLogContextMenuStatus) {
        val intent = Intent(Intent.ACTION_INSERT_OR_EDIT)
        intent.type = "vnd.android.cursor.item/contact"
        intent.putExtra("handle_create_new_contact", false)
        if (!TextUtils.isEmpty(menuStatus.mContactInfo!!.name)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, menuStatus.mContactInfo!!.name)
        }
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, menuStatus.mContactInfo!!.number)
        intent.putExtra(
            "intent_key_is_from_contacts_dialpad", true
        )
        intent.putExtra(
            "isFromCallLog", true
        )
        intent.setPackage(mContext.packageName)

        // In split-screen mode, the intent is sent to the translucent contact selection activity,
        // not to a chooser.
        if (CommonUtilMethods.calcIfNeedSplitScreen()) {
            intent.setClass(mContext, ContactSelectionActivity.TranslucentActivity::class.java)
        }
        ActivityStartHelper.startActivityInner(mContext, intent)
    }

    /**
     * The usage code depends on isDualSim. The SMS intent targets any app that handles the smsto
     * scheme.
     */
    override fun onSendMsgClicked(menuStatus: CallLogContextMenuStatus, isDualSim: Boolean) {
        // The number is passed through CommonUtilMethods.deleteIpHead before it is used as the
        // smsto target.
        val number = CommonUtilMethods.deleteIpHead(menuStatus.phoneCallDetails!!.number as String)
        val uri = Uri.fromParts("smsto", number, null)
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        ActivityStartHelper.startActivityWithToast(
            mContext, intent, R.string.quickcontact_missing_app_Toast
        )
        MainUsageReport.report(if (isDualSim) USAGE_STATE_SENDMESSAGE else USAGE_STATE_SENDMESSAGE_SLOT1)
        ExceptionCapture.reportScene(SCENE_LONGCLICK_SENDSMS)
    }

    /**
     * An empty or null number does nothing. Otherwise the number is both the clip label and its
     * only item.
     */
    override fun onCopyNumberClicked(
        menuStatus: CallLogContextMenuStatus, isDualSim: Boolean
    ) {
        val number = menuStatus.phoneCallDetails!!.number
        if (TextUtils.isEmpty(number)) {
            return
        }
        // The clip is tagged with both the plain text type and the phone item type, so text fields
        // and phone-aware paste targets can both accept it.
        val mimeTypes = arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
        val item = ClipData.Item(number)
        val cd = ClipData(number, mimeTypes, item)
        ClipboardUtils.setPrimaryClip(mContext, cd)
        val callLogView = mCallLogView as? CallLogView
        // The options menu is refreshed after copying, because its state can depend on what is in
        // the clipboard.
        if (callLogView != null) {
            callLogView.refreshOptionsMenu()
        }
        MainUsageReport.report(if (isDualSim) USAGE_STATE_COPY_NUMBER else USAGE_STATE_COPY_NUMBER_SLOT1)
        ExceptionCapture.reportScene(SCENE_LONGCLICK_COPYNUMBER)
    }

    override fun onEditBeforeCallClicked(
        menuStatus: CallLogContextMenuStatus,
        isDualSim: Boolean
    ) {
        // A null number returns early, so no usage event is recorded for it.
        val number = menuStatus.phoneCallDetails!!.number
        if (number == null) {
            return
        } else {
            postNumberOnScreen(number as String)
        }
        MainUsageReport.report(if (isDualSim) USAGE_STATE_EDIT_BEFOR_CALL else USAGE_STATE_EDIT_BEFOR_CALL_SLOT1)
        ExceptionCapture.reportScene(SCENE_LONGCLICK_EDITBEFORECALL)
    }

    /**
     * Stores the number, name and menu title first. Then, if privacy authorization has not been
     * given, it asks for it in an external activity; otherwise it runs the block-list action at
     * once.
     */
    override fun onAddBlackListClicked(
        menuStatus: CallLogContextMenuStatus, itemTitle: CharSequence?,
        isDualSim: Boolean
    ) {
        val details = menuStatus.phoneCallDetails
        if (details?.number == null) {
            HwLog.w(TAG, false, "onAddBlackListClicked phoneCallDetails or number is null.")
            return
        }

        // These fields are also written to saved state, so onActivityResult can finish the action
        // after the authorization screen, even across recreation.
        mCallDetailNumber = menuStatus.phoneCallDetails!!.number.toString()
        mBlackListOnlyName = menuStatus.blackListOnlyName
        mItemTitle = itemTitle
        // The authorization activity is started for REQUEST_CODE_AUTHORIZE, and its return leads
        // to addToBlackList through onActivityResult.
        if (!PrivacyUtils.getAuthorize(mContext)) {
            val intent = Intent()
            intent.setClassName(
                "com.hihonor.systemmanager",
                "com.hihonor.systemmanager.useragreement.UserPrivacyActivity"
            )
            ActivityStartHelper.startActivityForResultWithToast(
                mCallLogView as Fragment, intent, REQUEST_CODE_AUTHORIZE,
                R.string.quickcontact_missing_app_Toast
            )
        } else {
            addToBlackList()
        }
        // The usage event is recorded on both paths, before authorization is done.
        MainUsageReport.report(if (isDualSim) USAGE_STATE_ADD_BLACKLIST else USAGE_STATE_ADD_BLACKLIST_SLOT1)
    }

    /**
     * Uses the saved menu title to choose the action: the add title calls the handler with 0 and
     * the remove title with 1. Any other title does nothing.
     */
    private fun addToBlackList() {
        if (mCallDetailNumber == null) {
            HwLog.w(TAG, false, "addToBlackList mCallDetailNumber is null.")
            return
        }
        // Titles are compared with the same string resources that setBlackListVisibility picks, so
        // the title shown in the menu decides the action.
        if (mItemTitle == mContext.getText(R.string.contact_menu_add_to_blacklist)) {
            BlacklistCommonUtils.handleNumberBlockList(
                mContext, mCallDetailNumber,
                mBlackListOnlyName, 0, true
            )
        } else if (mItemTitle == mContext.getText(R.string.contact_menu_remove_from_blacklist)) {
            MainUsageReport.report(USAGE_STATE_REMOVE_FROM_BLACK_LIST)
            BlacklistCommonUtils.handleNumberBlockList(
                mContext, mCallDetailNumber,
                mBlackListOnlyName, 1, true
            )
        }
    }

    /**
     * Chooses the menu header: the contact name for saved contacts; the display form of a number
     * that cannot be called; or, for a callable number, its name, an emergency label, or the
     * formatted or raw number. A voicemail label and a customization can override it.
     */
    private fun getContextMenuTitle(
        info: ContactInfo, canPlaceCalls: Boolean, isVoicemailNumber: Boolean,
        callLogListItemViews: CallLogListItemViews
    ): String? {
        return if (info.lookupUri != null) {
            info.name
        } else {
            // A number that cannot be called, such as a private or unknown one, is shown using its
            // presentation, not as raw digits.
            if (!canPlaceCalls) {
                val numberToDisplay: CharSequence = mPhoneNumberHelper.getDisplayNumber(
                    callLogListItemViews.number,
                    callLogListItemViews.mNumPresentation, info.formattedNumber, callLogListItemViews.mPostDialDigits
                )
                numberToDisplay.toString()
            } else {
                var result: String?
                if (!TextUtils.isEmpty(info.name)) {
                    result = info.name
                } else if (PhoneNumberUtils.isLocalEmergencyNumber(mContext, callLogListItemViews.number)) {
                    result = mContext.resources.getString(R.string.emergency_number)
                } else {
                    // The formatted number is used first, then the raw number. Either result is
                    // passed through the enterprise masking step.
                    result = info.formattedNumber
                    if (null == result) {
                        result = callLogListItemViews.number
                    }
                    result = MdmUtils.hideNumberForEnterprise(result)
                }
                // The voicemail label replaces any earlier choice, except for a guest user.
                if (isVoicemailNumber && !MultiUsersUtils.isCurrentUserGuest()) {
                    result = mContext.resources.getString(R.string.voicemail)
                }
                // The customization gets the last word and may replace the title.
                val adapterCust = CallLogAdapter.cust
                if (adapterCust != null) {
                    adapterCust.getCustomContextMenuTitle(
                        mContext, callLogListItemViews, result
                    ).also { result = it }
                }
                result
            }
        }
    }

    /**
     * Mark is offered only when every condition holds. The number must be callable and neither a
     * contact nor a named non-contact, and not voicemail or emergency. The feature must be on,
     * with the owner user, the identity service installed, and, on a Wi-Fi-only tablet,
     * distributed call support.
     */
    private fun getMarkAsVisibility(
        info: ContactInfo, isContact: Boolean, canPlaceCalls: Boolean,
        number: String
    ): Boolean {
        // A number can have a name without a lookup URI, for example from a preset or identity
        // source. Such numbers are excluded from marking as well.
        val isNamedNumberNotContact = (!TextUtils.isEmpty(info.name) && info.lookupUri == null)
        return (MagicFeatureManager.isNumberMarkFeatureEnabled() && MagicFeatureManager.isPhoneMarkEnable(
            mContext
        ) && MultiUsersUtils.isCurrentUserOwner()
                && !isContact && !isNamedNumberNotContact && NumberIdentityManager.isNumberIdentityInstalled()
                && canPlaceCalls && !PhoneNumberUtils.isVoiceMailNumber(number)
                && !CommonUtilMethods.isEmergencyNumber(
            number, SimFactoryManager.isDualSim()
        ) && (!CommonUtilMethods.isWifiOnlyTablet() || MagicFeatureManager.isSupportDistributedCall()))
    }

    /**
     * New contact appears only for callable numbers that are not saved and not voicemail.
     */
    private fun getNewContactVisibility(
        info: ContactInfo, isVoicemailNumber: Boolean, canPlaceCalls: Boolean
    ): Boolean {
        return null == info.lookupUri && !isVoicemailNumber && canPlaceCalls
    }

    /**
     * Send message is hidden for SIP and voicemail numbers, and on Wi-Fi-only tablets.
     */
    private fun getSendMsgVisibility(
        canPlaceCalls: Boolean, isSipNumber: Boolean, isVoicemailNumber: Boolean
    ): Boolean {
        return (canPlaceCalls && !isSipNumber && !isVoicemailNumber
                && !CommonUtilMethods.isWifiOnlyTablet())
    }

    /**
     * Same rule as send message, except that a Wi-Fi-only tablet still qualifies when distributed
     * calling is supported.
     */
    private fun getEditBeforeCallVisibility(
        canPlaceCalls: Boolean, isSipNumber: Boolean, isVoicemailNumber: Boolean
    ): Boolean {
        return (canPlaceCalls && !isSipNumber && !isVoicemailNumber
                && (!CommonUtilMethods.isWifiOnlyTablet() || MagicFeatureManager.isSupportDistributedCall()))
    }

    /**
     * The block-list item is shown only for callable numbers with the owner user and the feature
     * on. If any of these fails, the status is left as it was.
     */
    private fun setBlackListVisibility(
        canPlaceCalls: Boolean, menuStatus: CallLogContextMenuStatus
    ) {
        if (canPlaceCalls && MagicFeatureManager.isBlackListFeatureEnabled() &&
            MultiUsersUtils.isCurrentUserOwner()
        ) {
            // Whether the number is already blocked decides whether the item reads add or remove.
            val num = menuStatus.phoneCallDetails!!.number
            val isInBlackList = BlacklistCommonUtils
                .checkPhoneNumberFromBlockItem(num as String)
            val titleRes = if (isInBlackList)
                R.string.contact_menu_remove_from_blacklist
            else R.string.contact_menu_add_to_blacklist
            menuStatus.isDisplayBlackList = true
            menuStatus.blackListMenuTitle = titleRes
        }
    }

    /**
     * Call with a note needs subject support on the device, and the number must not be SIP or
     * voicemail.
     */
    private fun getCallWithNoteVisibility(
        canPlaceCalls: Boolean, isSipNumber: Boolean, isVoicemailNumber: Boolean
    ): Boolean {
        return (canPlaceCalls && CallUtil.isCallWithSubjectSupported(mContext)
                && !isSipNumber && !isVoicemailNumber)
    }

    /**
     * Reloads call rows and voicemail status, but only while the fragment is not being removed,
     * the activity is alive and a refresh is required. The required flag is cleared afterwards, so
     * repeated calls do nothing until it is set again.
     */
    override fun refreshData(
        isFromOnCreate: Boolean,
        callLogAdapter: CallLogAdapter, activity: FragmentActivity?
    ) {
        if (!(mCallLogView as Fragment).isRemoving && null != activity && !activity.isFinishing
            && mRefreshDataRequired
        ) {
            PLog.d(0, "CallLogFragment refreshData")
            callLogAdapter.invalidateCache()
            // The saved filter is applied to the query handler before the query is started.
            setFilterMode(currentCallTypeFilter)
            isCallLogFetched = false
            isVoicemailStatusFetched = false
            // Calls of all types are queried. The filter set just above is what the handler
            // applies to the results.
            setCallLogFilter(CALL_TYPE_ALL)
            fetchVoicemailStatus()
            if (isFromOnCreate) {
                updateOnEntry()
            }
            // Cleared last, so a refresh skipped by the guard above keeps its pending request.
            mRefreshDataRequired = false
        } else {
            HwLog.e(TAG, "refreshData Fragment is removing or destroyed or not required, so not refreshing")
        }
    }

    /**
     * As soon as the user leaves the call log, the missed calls are marked as read.
     */
    override fun updateOnExit() {
        updateOnTransition(false)
    }

    private fun updateOnEntry() {
        updateOnTransition(true)
    }

    private fun updateOnTransition(onEntry: Boolean) {
        // We don't want to update any call data when keyguard is on because the user has likely not
        // seen the new calls yet.
        // This might be called before onCreate() and thus we need to check null explicitly.
        if (null != mKeyguardManager
            && !mKeyguardManager!!.inKeyguardRestrictedInputMode()
        ) {
            // Only leaving the call log marks the missed calls as read.
            if (!onEntry) {
                markMissedCallsAsRead()
            }
        }
    }

    /**
     * Marks data as stale and reloads at once when the adapter is idle. Otherwise the reload waits
     * for a later refreshData call, such as the one in onResume.
     */
    override fun setRefreshDataRequired(
        isFromOnCreate: Boolean,
        callLogAdapter: CallLogAdapter, activity: FragmentActivity?
    ) {
        if (!(mCallLogView as Fragment).isRemoving && null != activity && !activity.isFinishing) {
            mRefreshDataRequired = true
            // A request that arrives while the screen is stopped also makes the next onStart
            // refresh the contact photo cache.
            if (mIsIdle) {
                mIsContactsGetDirty = true
            }
            if (callLogAdapter.isIdle) {
                refreshData(isFromOnCreate, callLogAdapter, activity)
            }
        } else {
            HwLog.e(TAG, "setRefreshDataRequired Fragment is removing or destroyed so not refreshing")
        }
    }

    /**
     * Forces a reload with the current filter by setting the required flag before calling
     * refreshData, which still checks the fragment and activity.
     */
    override fun refreshCallLogWithCurrentFilter(adapter: CallLogAdapter, activity: FragmentActivity?) {
        mRefreshDataRequired = true
        refreshData(true, adapter, activity)
    }

    /**
     * The block-list action resumes for any result code from the authorization request. Other
     * request codes are ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_AUTHORIZE) {
            addToBlackList()
        }
    }

    companion object {
        /**
         * Usage report event codes for the long-press menu actions. The usage code is picked by
         * the isDualSim flag.
         */
        private const val USAGE_STATE_COPY_NUMBER_SLOT1 = 5069
        private const val USAGE_STATE_DELETE_COUNT = 5013
        private const val USAGE_STATE_SENDMESSAGE = 5009
        private const val USAGE_STATE_ADD_BLACKLIST = 5072
        private const val USAGE_STATE_REMOVE_FROM_BLACK_LIST = 5036
        private const val USAGE_STATE_NUMBER_MARK = 5017
        private const val USAGE_STATE_SENDMESSAGE_SLOT1 = 5068
        private const val USAGE_STATE_COPY_NUMBER = 5015
        private const val USAGE_STATE_EDIT_BEFOR_CALL = 5012
        private const val USAGE_STATE_EDIT_BEFOR_CALL_SLOT1 = 5074
        private const val USAGE_STATE_ADD_BLACKLIST_SLOT1 = 5073

        /** Exception capture scenes of the call log long-click menu. */
        private const val SCENE_LONGCLICK_MARK = 90
        private const val SCENE_LONGCLICK_SENDSMS = 91
        private const val SCENE_LONGCLICK_COPYNUMBER = 92
        private const val SCENE_LONGCLICK_EDITBEFORECALL = 93
        private const val SCENE_LONGCLICK_DELETE = 94

        /** Filter value that loads calls of all types. */
        private const val CALL_TYPE_ALL = -1
        /**
         * Request code for the privacy authorization activity, matched in onActivityResult.
         */
        private const val REQUEST_CODE_AUTHORIZE = 2000
        private const val TAG = "CallLogPresenter"

        /**
         * Item count at or below which onResume skips the reload.
         */
        private val HEADER_COUNT = 1
        private val REQUEST_CODE_MARK_AS = 100
        /**
         * Shared across all presenter instances, so a roaming change seen by one presenter is not
         * seen again by the others.
         */
        private var mIsPhoneNetworkRoaming = false
    }
}
