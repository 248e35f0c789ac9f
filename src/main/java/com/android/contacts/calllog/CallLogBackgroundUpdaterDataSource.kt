/*
 * Overrides enqueueRequest to hand number, name and ContactInfo straight to
 * mCallLogUpdater.queryContactInfo, so the cache flag and callback are dropped.
 */
package com.android.contacts.calllog

import android.content.Context

/**
 * Background updater data source class.
 */
class CallLogBackgroundUpdaterDataSource(context: Context)
    : CallLogItemDataSource(context) {
    override fun enqueueRequest(number: String?, name: String?, callLogInfo: ContactInfo,
                                callLogItemCache: Boolean, callBack: ICallLogItemDataSource.ILoadCallLogItemCallBack) {
        mCallLogUpdater.queryContactInfo(number, name, callLogInfo)
    }
}
