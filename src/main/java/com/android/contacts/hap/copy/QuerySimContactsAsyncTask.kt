/*
 * Counts one slot's SIM contacts off the main thread and passes the result to the listener when it
 * completes. The context is held only weakly.
 */
package com.android.contacts.hap.copy

import android.content.Context
import android.os.AsyncTask
import java.lang.ref.WeakReference

/**
 * 在后台查询卡槽的sim联系人数量
 */
class QuerySimContactsAsyncTask(
    context: Context,
    private val mSlotId: Int,
    listener: SimContactsQueryListener
) : AsyncTask<Void, Void, SimContactsCountModel>() {
    private val mSimContactsQueryListener: SimContactsQueryListener = listener
    private val mWeakRef: WeakReference<Context> = WeakReference(context)

    override fun doInBackground(vararg params: Void?): SimContactsCountModel {
        // Starts at 0, so the listener still gets a result for this slot if the context has been
        // collected.
        val result = SimContactsCountModel(mSlotId, count = 0)
        mWeakRef.get()?.apply {
            result.count = getSimContactsCount(this, mSlotId)

        }
        return result
    }

    override fun onPostExecute(result: SimContactsCountModel) {
        super.onPostExecute(result)
        mSimContactsQueryListener.onQueryComplete(result)
    }

}
