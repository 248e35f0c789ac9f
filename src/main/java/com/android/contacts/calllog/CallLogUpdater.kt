/*
 * Keeps the call log's cached contact columns in step with the current contact data for each
 * number. Callers enqueue requests into a shared LinkedList. Each request holds a number, a
 * country ISO and the ContactInfo already cached for the row. A single low-priority QueryThread
 * takes requests off the list and looks each number up through ContactInfoHelper. It then compares
 * the result with the cached values and writes the differing columns through the content resolver.
 * The list is also the monitor for wait/notifyAll, and a volatile fling flag stops the draining
 * while the list scrolls; requests are only handled once startRequestProcessing has run, either
 * directly or through an immediate enqueue.
 */
package com.android.contacts.calllog

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDiskIOException
import android.provider.CallLog
import android.text.TextUtils
import com.android.contacts.ContactsUtils
import com.android.contacts.compatibility.QueryUtil
import com.android.contacts.util.Objects
import com.android.contacts.util.UriUtils
import com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming.RoamingLearnManage
import com.hihonor.contacts.standardlib.GeoUtil
import com.hihonor.contacts.standardlib.log.HwLog
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * Controls updating the call log cache values for outdated contact info for a particular number.
 */
class CallLogUpdater(private val mContext: Context) {

    /**
     * Built once with the country ISO current at construction; every lookup made by the worker
     * thread uses it.
     */
    private val mContactInfoHelper = ContactInfoHelper(mContext, GeoUtil.getCurrentCountryIso(mContext))

    /**
     * Filled in init; a number found as a key here is never written back to the call log.
     */
    private val mSpecialNumbersMap: Map<String, ContactsUtils.PredefinedNumbers>?
    private var mQueryThread: QueryThread? = null
    /**
     * Set from the list side through setIsListViewFling and read by the worker thread without a
     * lock, hence volatile.
     */
    @Volatile
    private var mIsListViewFling: Boolean = false
    /**
     * needReDraw is called on the worker thread, not on the caller's thread.
     */
    var mLoadCallLogItemCallBack: ICallLogItemDataSource.ILoadCallLogItemCallBack? = null

    private val mDisplayMarkType: String = "w3"

    /** The queue of contactInfo requests. */
    private val mRequests = LinkedList<ContactInfoRequest>()

    /**
     * Optional; while it is null, queryContactInfo returns false after writing, so the worker
     * never asks for a redraw.
     */
    private var mContactInfoQueryCallback: ContactInfoQueryCallback? = null

    init {
        mSpecialNumbersMap = ContactsUtils.getPredefinedMap(mContext)
    }

    fun setContactInfoQueryCallback(callback: ContactInfoQueryCallback?) {
        this.mContactInfoQueryCallback = callback
    }

    /**
     * A second call while a thread exists does nothing. The thread runs at minimum priority so
     * that lookups compete less with other work.
     */
    fun startRequestProcessing() {
        if (mQueryThread != null) return
        mQueryThread = QueryThread(this).apply { priority = Thread.MIN_PRIORITY }
        mQueryThread?.start()
    }

    /**
     * The done flag is set before the interrupt, so a thread blocked in wait leaves through
     * InterruptedException and the loop then sees mDone. Clearing the field lets a later start
     * create a fresh thread, and any requests still queued stay in the list for it.
     */
    fun stopRequestProcessing() {
        if (mQueryThread != null) {
            mQueryThread?.stopProcessing()
            mQueryThread?.interrupt()
            mQueryThread = null
        }
    }

    /**
     * Enqueues an update requests, and kicks of processing of the queue.
     *
     * @param number The number to update.
     * @param countryIso The country iso to update.
     * @param callLogInfo The CallLogInfo data with new information.
     * @param immediate Whether it should necessitate immediate processing of the request.
     */
    fun enqueueRequest(number: String?, countryIso: String?, callLogInfo: ContactInfo, immediate: Boolean) {
        val request = ContactInfoRequest(number, countryIso, callLogInfo)
        synchronized(mRequests) {
            // Duplicates by ContactInfoRequest.equals (number, country ISO and ContactInfo) are
            // dropped, so showing the same row twice queues one lookup.
            if (!mRequests.contains(request)) {
                mRequests.add(request)

                (mRequests as Object).notifyAll()
            }
        }
        // Without immediate, the request only waits in the queue until some caller starts the
        // thread.
        if (immediate) {
            startRequestProcessing()
        }
    }

    /**
     * 设置是否正在滑动标志
     * @param isFling 是否正在滑动
     */
    fun setIsListViewFling(isFling: Boolean) {
        mIsListViewFling = isFling
    }

    /**
     * Queries the contact info for the number, and update the call log cache values.
     *
     * @param number The number to query.
     * @param countryIso The country to query.
     * @param callLogInfo The CallLogInfo data with existing information.
     */
    fun queryContactInfo(number: String?, countryIso: String?, callLogInfo: ContactInfo): Boolean {
        //通过ContactInfoHelper类的lookupNumber()方法得到number对应的contactinfo
        val info = mContactInfoHelper.lookupNumber(number) ?: return false
        //如果找到的联系人姓名为空且lookupUri不为空，且通话记录的姓名不为空，则更新找到的联系人姓名为通话记录的姓名
        if (TextUtils.isEmpty(info.name) && info.lookupUri != null && !TextUtils.isEmpty(callLogInfo.name)) {
            //把获取到的联系人信息的名字修改为原来的名字,当找不到联系人,或者联系人为没有名字的人时起作用
            info.name = callLogInfo.name
        }
        //如果通话记录的lookupUri为空,则从缓存的lookup uri字符串中解析
        if (callLogInfo.lookupUri == null) {
            // Rebuilds the URI from the cached string, so the later comparison in
            // convertCallLogInfoToCV sees the stored lookup URI and not a null.
            callLogInfo.lookupUri = UriUtils.parseUriOrNull(callLogInfo.cachedLookUpUriString)
        }
        //更新数据
        updateCallLogContactInfoCache(number, countryIso, info, callLogInfo)
        // A local copy gives one stable reference for both the null check and the call.
        val callback = mContactInfoQueryCallback
        if (callback != null) {
            return callback.isContactInfoUpdated(info, number, countryIso, callLogInfo)
        }
        // Rows may already have been written, but without a callback no update is reported.
        return false
    }

    /**
     * 更新数据
     * @param number 通话记录号码
     * @param countryIso 通话记录号码国家代码
     * @param info 联系人信息
     * @param callLogInfo 通话记录信息
     */
    private fun updateCallLogContactInfoCache(number: String?, countryIso: String?,
                                              info: ContactInfo, callLogInfo: ContactInfo?) {
        val values = ContentValues()
        val cust = CallLogAdapter.cust//定制化cust
        // The hook runs before the predefined-number check, so it runs for every call.
        cust?.updateCallLogContactInfoCache()
        var hasChanges = false

        //如果是预定义号码,则直接退出
        if (mSpecialNumbersMap?.containsKey(number) == true) {
            // Predefined numbers skip both roaming learning and the database write.
            return
        }
        var needRecord = false
        if (callLogInfo != null) {
            //将有变化的联系人信息放入数据库列
            hasChanges = convertCallLogInfoToCV(values, info, callLogInfo)
        } else {
            //如果没有通话记录信息,则直接将联系人信息放入数据库列
            values.put(CallLog.Calls.CACHED_NAME, info.name)
            values.put(CallLog.Calls.CACHED_NUMBER_TYPE, info.type)
            values.put(CallLog.Calls.CACHED_NUMBER_LABEL, info.label)
            values.put(CallLog.Calls.CACHED_LOOKUP_URI, UriUtils.uriToString(info.lookupUri))
            values.put(CallLog.Calls.CACHED_MATCHED_NUMBER, info.number)
            values.put(CallLog.Calls.CACHED_NORMALIZED_NUMBER, info.normalizedNumber)
            values.put(CallLog.Calls.CACHED_PHOTO_ID, info.photoId)
            values.put(CallLog.Calls.CACHED_FORMATTED_NUMBER, info.formattedNumber)
            // With no existing info, every cached column was put, so the write always happens.
            hasChanges = true
        }
        val normalizedNumber = info.normalizedNumber
        // A null or empty normalized number from the lookup sets needRecord, and the raw number is
        // then handed to RoamingLearnManage.
        if (normalizedNumber != null) {
            if (normalizedNumber.isEmpty()) {
                needRecord = true
            }
        } else {
            needRecord = true
        }
        // This runs before the hasChanges check, so it happens even when nothing is written.
        if (needRecord) {
            RoamingLearnManage.getInstance().addCallLog(mContext, number)
        }
        //如果没有变化,则直接退出
        if (!hasChanges) {
            return
        }
        //将联系人信息更新到数据库
        if (countryIso == null) {
            HwLog.authPrintf("CallLogUpdater", "updateCallLogContactInfoCache", "修改通话记录")
            mContext.contentResolver.update(QueryUtil.getCallsContentUri(),
                    values, CallLog.Calls.NUMBER + " = ?"
                    + " AND " + CallLog.Calls.COUNTRY_ISO + " IS NULL",
                    arrayOf(number))
        } else {
            HwLog.authPrintf("CallLogUpdater", "updateCallLogContactInfoCache", "修改通话记录")
            mContext.contentResolver.update(QueryUtil.getCallsContentUri(),
                    values, CallLog.Calls.NUMBER + " = ?"
                    + " AND " + CallLog.Calls.COUNTRY_ISO + " = ?",
                    arrayOf(number, countryIso))
        }
    }

    /**
     * 将联系人信息放入数据库列
     * @param values 数据库列
     * @param newInfo 新的联系人信息
     * @param existingInfo 老的联系人信息
     * @return 是否有信息发生变化
     */
    private fun convertCallLogInfoToCV(values: ContentValues, newInfo: ContactInfo,
                                       existingInfo: ContactInfo): Boolean {
        //判断新的联系人名字和老的联系人名字是否相同(null和空字符串算相同)
        val hwcust = CallLogAdapter.cust
        // With no cust object this defaults to true, leaving the decision to the comparison below;
        // a cust returning false blocks any name update.
        var nameChanged = hwcust?.isNameUpdateRequried(newInfo, existingInfo) ?: true
        val newName = getNameToShow(newInfo, existingInfo)
        //如果原联系人名字为空且新的联系人名字不为空或原联系人名字和现联系人名字不同，则需要更新名字
        if (((TextUtils.isEmpty(newName) && TextUtils.isEmpty(existingInfo.name))
                        || TextUtils.equals(newName, existingInfo.name)) || !nameChanged) {
            nameChanged = false
        } else {
            nameChanged = true
            values.put(CallLog.Calls.CACHED_NAME, newName)
        }
        var typeChanged = false
        if (newInfo.type != existingInfo.type) {
            //如果新的联系人类别和老的联系人类别不同，则更新新的类别到数据库
            typeChanged = true
            // Type is an Int, so a plain inequality is enough; label, numbers and URI below use
            // null-tolerant comparisons.
            values.put(CallLog.Calls.CACHED_NUMBER_TYPE, newInfo.type)
        }
        var labelChanged = false
        if (!TextUtils.equals(newInfo.label, existingInfo.label)) {
            //如果新的的联系人标签和老的联系人标签不同，则更新新的联系人标签到数据库
            labelChanged = true
            values.put(CallLog.Calls.CACHED_NUMBER_LABEL, newInfo.label)
        }
        //判断新的联系人URI和老的联系人URI是否相同，如果不同，则更新新的联系人LOOKUPURI到数据库
        var lookupChanged = false
        if (!UriUtils.areEqual(newInfo.lookupUri, existingInfo.lookupUri)) {
            lookupChanged = true
            values.put(CallLog.Calls.CACHED_LOOKUP_URI, UriUtils.uriToString(newInfo.lookupUri))
        }
        //判断新的号码和老的号码是否相同，如果不同，则更新新的号码到数据库
        var numberChanged = false
        if (!TextUtils.equals(newInfo.normalizedNumber, existingInfo.normalizedNumber)) {
            numberChanged = true
            values.put(CallLog.Calls.CACHED_NORMALIZED_NUMBER, newInfo.normalizedNumber)
        }
        //判读新的号码和旧的号码是否相同，如果不同，则更新新的号码到数据库
        var nmbeChanged = false
        // The new number is compared with existingInfo.cachedMatchedNumber, the value that sits in
        // CACHED_MATCHED_NUMBER, and not with existingInfo.number.
        if (!TextUtils.equals(newInfo.number, existingInfo.cachedMatchedNumber)) {
            nmbeChanged = true
            values.put(CallLog.Calls.CACHED_MATCHED_NUMBER, newInfo.number)
        }
        //判断新的图片ID和老的图片ID是否相同，如果不同，则更新新的图片ID到数据库
        var photoChanged = false
        if (newInfo.photoId != existingInfo.photoId) {
            photoChanged = true
            values.put(CallLog.Calls.CACHED_PHOTO_ID, newInfo.photoId)
        }
        //判断新的格式化号码和老的格式化号码是否相同，如果不同，则更新新的格式化号码到数据库
        var formatChanged = false
        if (!TextUtils.equals(newInfo.formattedNumber, existingInfo.formattedNumber)) {
            formatChanged = true
            values.put(CallLog.Calls.CACHED_FORMATTED_NUMBER, newInfo.formattedNumber)
        }
        // Any single differing field triggers the update, and values holds only the differing
        // columns.
        return nameChanged || typeChanged || labelChanged || lookupChanged ||
                numberChanged || photoChanged || nmbeChanged || formatChanged
    }

    /**
     * 获取名字展示
     * @param info 新的联系人信息
     * @param existingInfo 老的联系人信息
     */
    private fun getNameToShow(info: ContactInfo, existingInfo: ContactInfo): String? {
        // Returns the looked-up name unchanged; existingInfo is not consulted.
        return info.name
    }

    companion object

    /**
     * Queue entry whose equals and hashCode drive the duplicate check in enqueueRequest.
     */
    private class ContactInfoRequest(val number: String?,
                                     val countryIso: String?, val callLogInfo: ContactInfo) {
        override fun equals(obj: Any?): Boolean {
            if (this === obj) {
                return true
            }
            if (obj == null) {
                return false
            }
            if (obj !is ContactInfoRequest) {
                return false
            }
            val other = obj as ContactInfoRequest
            if (!TextUtils.equals(number, other.number)) {
                return false
            }
            if (!TextUtils.equals(countryIso, other.countryIso)) {
                return false
            }
            // Two requests match only when their ContactInfo objects also compare equal.
            return Objects.equal(callLogInfo, other.callLogInfo)
        }

        /**
         * Combines the same three fields as equals, with null parts as 0, so equal requests hash
         * alike. Example: number and countryIso null with callLogInfo hash h gives 961 * (31 + h).
         */
        override fun hashCode(): Int {
            val prime = 31
            var result = 1
            result = prime * result + callLogInfo.hashCode()
            result = prime * result + (countryIso?.hashCode() ?: 0)
            result = prime * result + (number?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * 联系人信息查询结果回调
     */
    interface ContactInfoQueryCallback {
        /**
         * The returned flag is ORed across requests by the worker to decide whether a redraw is
         * due.
         */
        fun isContactInfoUpdated(newInfo: ContactInfo, number: String?, countryIso: String?,
                                 existingInfo: ContactInfo?): Boolean
    }

    private class QueryThread(callLogUpdater: CallLogUpdater) : Thread("CallLogUpdater.QueryThread") {
        @Volatile
        private var mDone: Boolean = false

        /**
         * Read once at the start of run; from then on the local holds a strong reference for the
         * thread's whole life.
         */
        private var mReference: WeakReference<CallLogUpdater> = WeakReference(callLogUpdater)

        fun stopProcessing() {
            mDone = true
        }

        override fun run() {
            // If the updater has already been collected, the thread ends at once.
            val updater = mReference.get() ?: return
            var contactInfoUpdated = false
            while (!mDone) {
                var request: ContactInfoRequest? = null
                synchronized(updater.mRequests) {
                    //如果不是正在滑动的，则取出一个请求进行处理
                    if (!updater.mRequests.isEmpty() && !updater.mIsListViewFling) {
                        request = updater.mRequests.removeFirst()
                    }
                }
                if (request != null) {
                    // A SQLiteDiskIOException drops only that request; any other exception
                    // propagates out of run and ends the thread.
                    try {
                        // The non-short-circuit or still runs the query, and the flag builds up
                        // across requests until the queue is empty.
                        contactInfoUpdated = contactInfoUpdated or
                                updater.queryContactInfo(request!!.number, request!!.countryIso, request!!.callLogInfo)
                    } catch (e: SQLiteDiskIOException) {
                        // 数据库读写失败时跳过该请求
                    }
                } else {
                    // A redraw happens once per emptied queue and is held back while the list
                    // flings; the flag stays set until scrolling stops.
                    if (!updater.mIsListViewFling && contactInfoUpdated) {
                        //数据更新通知更新界面
                        synchronized(this) {
                            updater.mLoadCallLogItemCallBack?.needReDraw()
                            contactInfoUpdated = false
                        }
                    }
                    synchronized(updater.mRequests) {
                        try {
                            // Waits in one-second slices. During a fling it keeps waiting even
                            // after a notify, and it goes back to the queue once not flinging or
                            // done.
                            while (true) {
                                (updater.mRequests as Object).wait(1000)
                                // An interrupt from stopProcessing ends the wait through the
                                // catch, and the outer loop then sees mDone.
                                if (mDone || !updater.mIsListViewFling) {
                                    break
                                }
                            }
                        } catch (ie: InterruptedException) {
                            // 被中断时结束等待
                        }
                    }
                }
            }
        }

    }
}
