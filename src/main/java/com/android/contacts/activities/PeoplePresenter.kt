/*
 * Presents the contacts list screen's SIM-contacts logic: it decides when to offer the import
 * wizard, schedules SIM account cleanup and account filter setup, and refreshes contact tips.
 * Lifecycle callbacks and SIM state events post message codes to PeoplePresenterHandler, and the
 * handler turns each code into work on the main thread, a background executor or
 * HandleSimStateChangeAsyncTask. Most events are debounced by checking hasMessages before posting,
 * so only one message of each kind is pending at a time. Both the handler and the task hold the
 * presenter weakly, and drop work once it is collected or the view reports it is unavailable.
 */
package com.android.contacts.activities

import android.content.Context
import android.graphics.Rect
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.android.contacts.ContactsApplication
import com.android.contacts.hap.MagicFeatureManager
import com.android.contacts.hap.copy.SimContactsCountModel
import com.android.contacts.hap.copy.SimContactsQueryListener
import com.android.contacts.hap.copy.SimContactsWizardDialog
import com.android.contacts.hap.copy.filterNewSim
import com.android.contacts.hap.copy.getLoadedSimCardList
import com.android.contacts.hap.copy.getTotalSimContactsCount
import com.android.contacts.hap.copy.querySimContactsCount
import com.android.contacts.hap.copy.removeSimAccounts
import com.android.contacts.hap.copy.tryEnsureAccountFilter
import com.android.contacts.hap.sim.SimFactoryManager
import com.android.contacts.hap.sim.SimStateListener
import com.android.contacts.list.ContactListFilterController
import com.android.contacts.util.AsyncTaskExecutors
import com.android.contacts.util.HwLog
import com.hihonor.contacts.standardlib.util.ContactsThreadPool
import com.hihonor.contacts.standardlib.util.MultiUsersUtils

import java.lang.ref.WeakReference

/**
 * PeopleActivity Presenter, handle the request from view and interact with Model
 */
class PeoplePresenter(private val mPeopleActivity: PeopleActivity) : IPeopleContract.Presenter,
        SimStateListener, SimContactsQueryListener {

    /**
     * Created during construction. Handler() binds it to the looper of the constructing thread, so
     * every handleMessage below runs there.
     */
    private val mHandler: PeoplePresenterHandler = PeoplePresenterHandler(this)
    /**
     * Evaluated once at construction: true only for a non-guest user when MagicFeatureManager
     * reports no SIM contacts support. Every SIM-related branch in this class is gated on it.
     */
    private val mNeedImportSimContactsLogic: Boolean =
            !MultiUsersUtils.isCurrentUserGuest()
                    && !MagicFeatureManager.isSupportSimContacts()

    val context: Context
        get() = mPeopleActivity

    val filterController: ContactListFilterController
        get() = mPeopleActivity.filterController

    val peopleView: IPeopleContract.View
        get() = mPeopleActivity

    val fragmentManager: FragmentManager
        get() = mPeopleActivity.supportFragmentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        if (mNeedImportSimContactsLogic) {
            val application: ContactsApplication = context.applicationContext as ContactsApplication
            // The flag lives on the application and is set before the message is posted, so once
            // any presenter has scheduled the removal, later presenters skip it.
            if (!application.isSimAccountsRemoved && !mHandler.hasMessages(PeoplePresenterHandler.REMOVE_SIM_ACCOUNTS)) {
                application.isSimAccountsRemoved = true
                mHandler.sendEmptyMessageDelayed(PeoplePresenterHandler.REMOVE_SIM_ACCOUNTS,
                        FIRST_QUERY_DELAY_MILLIS)
            }
            // Unlike the removal, the filter check is scheduled on every create, unless one is
            // already pending on this handler.
            if (!mHandler.hasMessages(PeoplePresenterHandler.ENSURE_ACCOUNT_FILTER)) {
                mHandler.sendEmptyMessageDelayed(PeoplePresenterHandler.ENSURE_ACCOUNT_FILTER,
                        FIRST_QUERY_DELAY_MILLIS)
            }
        }
    }

    override fun onResume() {
        if (mNeedImportSimContactsLogic) {
            // Runs before registering the listener so SIMs that finished loading while paused are
            // still checked.
            checkSimContactsImported()
            SimFactoryManager.addSimStateListener(this)
        }
    }

    override fun onPause() {
        if (mNeedImportSimContactsLogic) {
            // Pairs with the registration in onResume, so SIM events are only handled while
            // resumed.
            SimFactoryManager.removeSimStateListener(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
    }

    /**
     * Two debounced actions: the wizard check only when this slot has finished loading, and the
     * contacts count query on every state change. Because an existing pending message is kept, not
     * replaced, a finished change at t=0 and another at t=400 ms give a single wizard check at
     * t=1000 ms.
     */
    override fun simStateChanged(slotId: Int) {
        val shouldNotifyDataSetChanged: Boolean = SimFactoryManager.isSimLoadingFinished(slotId)
        if (shouldNotifyDataSetChanged) {
            HwLog.i("PeoplePresenter", "simStateChanged: " + slotId + " " + shouldNotifyDataSetChanged)
            if (!mHandler.hasMessages(PeoplePresenterHandler.HANDLE_SIM_STATE_CHANGE_WHAT)) {
                mHandler.sendEmptyMessageDelayed(PeoplePresenterHandler.HANDLE_SIM_STATE_CHANGE_WHAT,
                        HANDLE_SIM_STATE_CHANGE_DELAY_TIME)
            }
        }
        // The resulting query reports back through onQueryComplete, since this presenter is passed
        // as the listener.
        if (!mHandler.hasMessages(PeoplePresenterHandler.UPDATE_SEARCH_LIST)) {
            mHandler.sendEmptyMessageDelayed(PeoplePresenterHandler.UPDATE_SEARCH_LIST,
                    HANDLE_SEARCH_CHANGE_DELAY_TIME)
        }
    }

    override fun checkSimContactsImported() {
        if (mNeedImportSimContactsLogic) {
            // Posts with no delay, but only when at least one SIM has loaded and no delayed check
            // from simStateChanged is pending.
            if (getLoadedSimCardList().isNotEmpty()
                    && !mHandler.hasMessages(PeoplePresenterHandler.HANDLE_SIM_STATE_CHANGE_WHAT)) {
                mHandler.sendEmptyMessage(PeoplePresenterHandler.HANDLE_SIM_STATE_CHANGE_WHAT)
            }
        }
    }

    /**
     * Shows the wizard only when the view is available, contacts are not loading, and no fragment
     * with the wizard's tag exists, so repeated triggers never stack dialogs.
     */
    fun popImportSimContactsWizard() {
        if (peopleView.isViewAvailable && !peopleView.isContactsLoading) {
            val fragment: Fragment? = fragmentManager.findFragmentByTag("SimContactsWizardDialog")
            if (fragment == null) {
                SimContactsWizardDialog.showImportWizard(fragmentManager)
            }
        }
    }

    override fun onQueryComplete(result: SimContactsCountModel) {
        HwLog.i("PeoplePresenter", "onQueryComplete: $result")
        // A zero count with SIM enabled does nothing. Otherwise the pending notification is
        // removed and re-posted, so the delay restarts: results at t=0 and t=300 ms give one tips
        // refresh at t=800 ms.
        if (result.count != 0 || SimFactoryManager.isSimDisable()) {
            if (mHandler.hasMessages(PeoplePresenterHandler.NOTIFY_CONTACT_TIPS_CHANGE)) {
                mHandler.removeMessages(PeoplePresenterHandler.NOTIFY_CONTACT_TIPS_CHANGE)
            }
            mHandler.sendEmptyMessageDelayed(PeoplePresenterHandler.NOTIFY_CONTACT_TIPS_CHANGE,
                    QUERY_CHANGE_DELAY_MILLIS.toLong())
        }
    }

    /**
     * Insets reach the fragment only if it is added, its activity is not finishing (no activity
     * counts as not finishing) and it implements IWindowContract. Otherwise the call is ignored.
     */
    override fun notifyWindowInsetsChange(f: Fragment?, windowInsets: Rect?) {
        if (f != null && f.isAdded) {
            val isFinishing: Boolean = f.activity?.isFinishing ?: false
            if (!isFinishing) {
                val fragment: IWindowContract? = f as? IWindowContract
                fragment?.onWindowInsetsChange(windowInsets)
            }
        }
    }

    override fun onDestroy() {
    }

    /**
     * Runs the new-SIM check off the main thread, then shows the wizard back on it. The Int
     * parameter is passed but not read.
     */
    private class HandleSimStateChangeAsyncTask(presenter: PeoplePresenter) : AsyncTask<Int, Void, Boolean>() {

        private val mWeakRef: WeakReference<PeoplePresenter> = WeakReference(presenter)

        /**
         * Returns false without querying when the presenter is gone or the view is unavailable.
         */
        override fun doInBackground(vararg params: Int?): Boolean? {
            val presenter: PeoplePresenter? = mWeakRef.get()
            var needToShowWizard = false
            if (presenter != null && presenter.peopleView.isViewAvailable) {
                needToShowWizard = needToShowWizard(presenter.context, getLoadedSimCardList())
            }
            return needToShowWizard
        }

        private fun needToShowWizard(context: Context, currentLoadedSimCardList: List<Int>): Boolean {
            val newSimList: List<Int> = filterNewSim(context, currentLoadedSimCardList)
            val contactsCount: Int = getTotalSimContactsCount(context, newSimList)
            HwLog.i("PeoplePresenter", "needToShowWizard new sim count: " + newSimList.size
                    + " total contacts: " + contactsCount)
            // The wizard is wanted only when there is at least one new SIM and those new SIMs hold
            // contacts together.
            return newSimList.isNotEmpty() && contactsCount != 0
        }

        override fun onPostExecute(needToShowWizard: Boolean) {
            super.onPostExecute(needToShowWizard)
            val presenter: PeoplePresenter? = mWeakRef.get()
            // Checks again because the view may have become unavailable during the background
            // work.
            if (presenter != null && needToShowWizard && presenter.peopleView.isViewAvailable) {
                presenter.popImportSimContactsWizard()
            }
        }
    }

    /**
     * PeoplePresenter Handler
     */
    private class PeoplePresenterHandler(presenter: PeoplePresenter) : Handler() {

        private val mWeakRef: WeakReference<PeoplePresenter> = WeakReference(presenter)

        companion object {
            const val HANDLE_SIM_STATE_CHANGE_WHAT: Int = 1000
            const val REMOVE_SIM_ACCOUNTS: Int = 1001
            const val ENSURE_ACCOUNT_FILTER: Int = 1002
            const val NOTIFY_CONTACT_TIPS_CHANGE: Int = 1003
            const val UPDATE_SEARCH_LIST: Int = 1004
        }

        /**
         * Messages arriving after the presenter is collected or while the view is unavailable are
         * dropped, not retried.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val presenter: PeoplePresenter? = mWeakRef.get()
            if (presenter != null && presenter.peopleView.isViewAvailable) {
                when (msg.what) {
                    // msg.what is passed through as the task parameter, which the task ignores.
                    HANDLE_SIM_STATE_CHANGE_WHAT -> HandleSimStateChangeAsyncTask(presenter)
                            .executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR, msg.what)
                    // Both account tasks run on the shared contacts thread pool, so they do not
                    // block the handler's thread.
                    REMOVE_SIM_ACCOUNTS -> ContactsThreadPool.getInstance().execute {
                        removeSimAccounts(presenter.context)
                    }
                    ENSURE_ACCOUNT_FILTER -> ContactsThreadPool.getInstance().execute {
                        tryEnsureAccountFilter(presenter.context, presenter.filterController)
                    }
                    NOTIFY_CONTACT_TIPS_CHANGE -> presenter.peopleView.notifyContactTipsChange()
                    UPDATE_SEARCH_LIST -> querySimContactsCount(presenter.context, presenter)
                    else -> {
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Delays used with the handler: the first-query delay for onCreate work, and the others as
         * the debounce windows described above.
         */
        private const val FIRST_QUERY_DELAY_MILLIS: Long = 200L
        private const val HANDLE_SIM_STATE_CHANGE_DELAY_TIME: Long = 1000L
        private const val HANDLE_SEARCH_CHANGE_DELAY_TIME: Long = 500L
        private const val QUERY_CHANGE_DELAY_MILLIS: Int = 500
    }
}
