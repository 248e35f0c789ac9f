/*
 * Helpers for importing contacts from SIM cards, and for fixing the contact-list account filter
 * after SIM accounts are removed. getLoadedSimCardList picks the slots that have finished loading,
 * are enabled and are not embedded. filterNewSim then drops any slot whose ICCID is already in the
 * imported or ignored JSON arrays kept in device-protected shared preferences.
 * getTotalSimContactsCount adds up the row counts of each slot's SIM query, while
 * querySimContactsCount counts each slot on a thread pool and reports each slot separately.
 * removeSimAccounts and tryEnsureAccountFilter store their outcomes as boolean flags, which
 * simContactsRemoved and contactFilterCorrected read back.
 */
package com.android.contacts.hap.copy

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDiskIOException
import android.database.sqlite.SQLiteException
import android.provider.ContactsContract
import android.telephony.TelephonyManager
import com.android.contacts.activities.contains
import com.android.contacts.hap.MagicFeatureManager
import com.android.contacts.hap.copy.ImportSimContactsTag.KEY_CONTACTS_FILTER_CORRECTED
import com.android.contacts.hap.copy.ImportSimContactsTag.KEY_SIM_ACCOUNT_DELETED
import com.android.contacts.hap.copy.ImportSimContactsTag.SECOND_SIM_ACCOUNT_TYPE
import com.android.contacts.hap.copy.ImportSimContactsTag.SIM_ACCOUNT_TYPE
import com.android.contacts.hap.copy.ImportSimContactsTag.TAG
import com.android.contacts.hap.sim.SimFactoryManager
import com.android.contacts.list.ContactListFilter
import com.android.contacts.list.ContactListFilterController
import com.android.contacts.util.AsyncTaskExecutors
import com.android.contacts.util.ExceptionCapture
import com.android.contacts.util.HwLog
import com.hihonor.contacts.standardlib.SharePreferenceUtil
import com.hihonor.contacts.standardlib.log.ExceptionMapping
import com.hihonor.contacts.standardlib.moveToNextSafely
import com.hihonor.contacts.standardlib.util.CloseUtils
import com.hihonor.contacts.standardlib.util.HelpUtils
import com.hihonor.simstate.miscs.HwTelephonyManagerF
import org.json.JSONArray

/**
 * 获取iccid列表Array
 */
fun createIccidJsonArray(sharedPreferences: SharedPreferences, key: String): JSONArray {
    // A missing or empty stored value gives an empty array, so callers can test membership
    // directly. A stored string that is not valid JSON makes the JSONArray constructor throw
    // JSONException.
    val json = sharedPreferences.getString(key, "")
    return if (json.isNullOrEmpty()) {
        JSONArray()
    } else {
        JSONArray(json)
    }
}

/**
 * 批量查询SIM联系人的数量
 * @param context 上下文
 * @param simList 卡槽序号列表
 * @return SIM联系人的总数量
 */
fun getTotalSimContactsCount(context: Context, simList: List<Int>): Int {
    var totalCount = 0
    for (slotId in simList) {
        // Embedded SIMs are skipped, so for a list of [0, 1] where slot 1 is an eSIM, only slot 0
        // is counted.
        if (HwTelephonyManagerF.isEmbeddedSim(slotId)) {
            continue
        }
        val count = getSimContactsCount(context, slotId)
        totalCount += count
        HwLog.i(TAG, "sim $slotId loaded, contacts count: $count")
    }

    return totalCount
}

/**
 * 查询SIM的联系人数量
 * @param context 上下文
 * @param slotId 卡槽Id
 * @return SIM卡的联系人数量
 */
internal fun getSimContactsCount(context: Context, slotId: Int): Int {
    // Stays 0 when the slot has no SIM factory, when the query throws or when the cursor is null.
    var count = 0
    val simFactory = SimFactoryManager.getSimFactory(slotId)
    if (simFactory != null) {
        var simCursor: Cursor? = null
        val simPersistenceManager = simFactory.simPersistanceManager
        try {
            // Any exception from the query leaves simCursor null, so this slot counts as 0 instead
            // of failing the caller.
            simCursor = simPersistenceManager.queryAll()
        } catch (e: Exception) {
            HwLog.k(context, TAG, "Exception is thrown when query is happening  at the time of Sim Hotswap")
            ExceptionCapture.captureSimQueryException("Exception is thrown when query sim contacts is happening", e)
        }
        simCursor?.let {
            // The count is the number of rows the SIM query returned.
            count = it.count
        } ?: HwLog.i(TAG, "cursor is null while querying sim contacts counts")
        CloseUtils.closeQuietly(simCursor)
    }

    return count
}

/**
 * 获取已经加载好的SIM卡列表
 */
fun getLoadedSimCardList(): List<Int> {
    val loadedSimCards = ArrayList<Int>(2)
    val isDualSim = SimFactoryManager.isDualSim()
    // On dual-SIM devices, slots 0 and 1 are both checked; otherwise only the user's default
    // subscription is checked. A slot qualifies only when loading has finished, the slot is
    // enabled and the card is not an eSIM.
    if (isDualSim) {
        val isSub0Loaded = SimFactoryManager.isSimLoadingFinished(0)
                && SimFactoryManager.isSimEnabled(0)
        val isSub1Loaded = SimFactoryManager.isSimLoadingFinished(1)
                && SimFactoryManager.isSimEnabled(1)
        //eSIM不能导入
        if (isSub0Loaded && !HwTelephonyManagerF.isEmbeddedSim(0)) {
            loadedSimCards.add(0)
        }
        if (isSub1Loaded && !HwTelephonyManagerF.isEmbeddedSim(1)) {
            loadedSimCards.add(1)
        }
    } else {
        val subscription = SimFactoryManager.getUserDefaultSubscription()
        val isLoaded = SimFactoryManager.isSimLoadingFinished(subscription)
                && SimFactoryManager.isSimEnabled(subscription)
        if (isLoaded && !HwTelephonyManagerF.isEmbeddedSim(subscription)) {
            loadedSimCards.add(subscription)
        }
    }
    return loadedSimCards
}

/**
 * 过滤新插入且未被导入过的卡槽序号列表
 * @param context 上下文
 * @param loadedSimList 已经加载好的SIM卡列表
 * @return 关联过滤列表
 */
fun filterNewSim(context: Context, loadedSimList: List<Int>): List<Int> {
    val filteredSim = ArrayList<Int>(2)
    val preferences = SharePreferenceUtil.getDefaultSpDe(context)
    preferences?.let {
        // Both keys hold JSON arrays of ICCIDs: cards already imported and cards on the ignored
        // list.
        val importedIdsArr = createIccidJsonArray(it, "iccid_have_loaded_contacts")
        val ignoredIdsArr = createIccidJsonArray(it, "iccid_ignore_contacts")
        for (slotId in loadedSimList) {
            val iccid = SimFactoryManager.getCardIccid(context, slotId)
            // A slot without a readable ICCID is left out, because it cannot be matched against
            // either list.
            if (iccid.isNullOrEmpty()) {
                HwLog.w(TAG, "iccid of $slotId isNullOrEmpty")
                continue
            } else if (!importedIdsArr.contains(iccid) && !ignoredIdsArr.contains(iccid)) {
                //sim卡未导入过、未被过滤就填入列表
                filteredSim.add(slotId)
            }
        }
    } ?: HwLog.w(TAG, "Failed to filterNewSim due to sp is NULL")

    return filteredSim
}

/**
 * 已经导入未导入sim卡iccids太大了(达到20)就删除第一个
 */
internal fun removeExceedIccids(ignoredIdsArr: JSONArray) {
    // Once the array holds 20 or more entries, the oldest entry at index 0 is dropped. With 20
    // entries the array shrinks to 19, leaving room for one more.
    if (ignoredIdsArr.length() >= 20) {
        ignoredIdsArr.remove(0)
    }
}

/**
 * 查询双卡 或者 单卡的SIM中的联系人数量
 */
fun querySimContactsCount(
    context: Context,
    listener: SimContactsQueryListener,
) {
    // Unlike getLoadedSimCardList, slots are not checked here for loading, enablement or eSIM.
    // Each slot gets its own task, and the listener is called once per slot, in whatever order the
    // tasks finish.
    val simCards = ArrayList<Int>(2)
    val isDualSim = SimFactoryManager.isDualSim()
    if (isDualSim) {
        simCards.add(0)
        simCards.add(1)
    } else {
        simCards.add(SimFactoryManager.getUserDefaultSubscription())
    }

    simCards.forEach { slot ->
        QuerySimContactsAsyncTask(context, slot, listener)
            .executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR)
    }

}

/**
 * 当前卡槽状态和下载支持状态判断 决定是否显示导入sim卡入口
 */
fun showImportSimContactsOpt(slotId: Int, simCardState: Int): Boolean {
    val isEmbeddedSim = HwTelephonyManagerF.isEmbeddedSim(slotId)
    if (isEmbeddedSim) {
        return false //eSIM不显示
    }
    // 功能支持 或 单卡的sim载入完成
    val isImportSimContactsSupported = MagicFeatureManager.isSupportSimContacts()
            || SimFactoryManager.isSimLoadingFinished(slotId)
            && simCardState != TelephonyManager.SIM_STATE_UNKNOWN
    // Because && binds tighter than ||, this is true whenever the feature is supported. Otherwise
    // it is true only when the slot has finished loading and its state is not SIM_STATE_UNKNOWN.
    return isImportSimContactsSupported
}

/**
 * 当前是否只选定了SIM帐户筛选项
 * @param context 上下文
 * @param preferences SP单例
 */
private fun isSimAccountSelectedOnly(context: Context, preferences: SharedPreferences): Boolean {
    // Returns false when no filter is stored in the preferences.
    val contactListFilter = ContactListFilter.restoreFromPreferences(preferences)
    if (contactListFilter == null) {
        HwLog.i(TAG, "filter is NULL.")
        return false
    }
    val filterType = contactListFilter.filterType
    var accounts = ArrayList<String?>(10)
    // An account filter is checked directly against the two SIM account types. Filter type -3
    // instead queries the visible groups and returns true only if none of them has a non-SIM
    // account type. Every other filter type returns false.
    return when (filterType) {
        ContactListFilter.FILTER_TYPE_ACCOUNT -> {
            isSimAccountType(contactListFilter)
        }
        -3 -> {
            com.hihonor.contacts.standardlib.log.HwLog.authPrintf(TAG, "isSimAccountSelectedOnly", "读取电话本数据")
            var simCursor: Cursor? = null
            try {
                // Reads the account_type of every group with group_visible = 1. The caught SQLite
                // and argument exceptions are logged and leave simCursor null; the accounts list
                // then stays empty and the result is true.
                simCursor = context.contentResolver.query(
                    ContactsContract.Groups.CONTENT_URI,
                    arrayOf("account_type"),
                    "group_visible = 1", null, null
                )
            } catch (e: SQLiteDiskIOException) {
                HwLog.e(TAG, "isSimAccountSelectedOnly SQLiteDiskIOException.")
            } catch (e: SQLiteDatabaseCorruptException) {
                HwLog.e(TAG, "isSimAccountSelectedOnly SQLiteDatabaseCorruptException.")
            } catch (e: IllegalArgumentException) {
                HwLog.e(TAG, "isSimAccountSelectedOnly IllegalArgumentException.")
            } catch (e: SQLiteException) {
                HwLog.e(TAG, "isSimAccountSelectedOnly ${ExceptionMapping.getMappedException("SQLiteException")}")
            }
            simCursor?.let {
                while (it.moveToNextSafely()) {
                    val accountType: String? = it.getString(it.getColumnIndex("account_type"))
                    accounts.add(accountType)
                }
            }
            CloseUtils.closeQuietly(simCursor)

            // 只保留非SIM帐户，为空说明可见分组全部属于SIM帐户
            accounts = accounts.filterNot {
                it.equals(SIM_ACCOUNT_TYPE) || it.equals(SECOND_SIM_ACCOUNT_TYPE)
            } as ArrayList<String?>
            // For example, visible groups of types [SIM, second SIM] filter down to [] and give
            // true; adding one non-SIM group gives false.
            accounts.isEmpty()
        }
        else -> {
            false
        }
    }


}

/**
 * 检查修正被选定账户筛选项，并设置contactListFilterController更改筛选内容成功与否标志至shared preferences
 * @param context 上下文
 * @param contactListFilterController 联系人筛选项控制器实例
 * @return 联系人筛选项修正完成标志
 */
fun tryEnsureAccountFilter(context: Context, contactListFilterController: ContactListFilterController?): Boolean {
    // With no controller, returns false without writing anything. Otherwise the result of
    // ensureAccountFilter is stored under KEY_CONTACTS_FILTER_CORRECTED, where
    // contactFilterCorrected reads it.
    contactListFilterController?: return false
    val preferences = SharePreferenceUtil.getDefaultSpDe(context)
    val hasEnsured = ensureAccountFilter(context, contactListFilterController)
    preferences?.edit()?.putBoolean(KEY_CONTACTS_FILTER_CORRECTED, hasEnsured)?.apply()
    return hasEnsured
}

/**
 * 检查修正被选定账户筛选项，并设置contactListFilterController更改筛选内容
 *  设置“显示联系人”界面的帐号选择 为“所有帐号”
 * @param context 上下文
 * @param contactListFilterController 联系人筛选项控制器实例
 * @return 联系人筛选项修正完成标志
 */
private fun ensureAccountFilter(context: Context, contactListFilterController: ContactListFilterController): Boolean {
    if (MagicFeatureManager.isSupportSimContacts()) {
        //Support Sim contacts, So no need to remove sim account from filter list.
        return true
    }

    // A locked user yields false, so tryEnsureAccountFilter records the filter as not corrected.
    if (!HelpUtils.isUserUnlocked(context)) {
        HwLog.w(TAG, "Failed to ensureAccountFilter due to user locked.")
        return false
    }
    val preferences = SharePreferenceUtil.getDefaultSpDe(context)
    // 当前如果只包含被删除的Sim帐号，就将联系人帐号过滤器改为“所有联系人”
    if (isSimAccountSelectedOnly(context, preferences)) {
        // The filter is replaced only when SIM accounts are all that is selected. In either case
        // the function returns true, meaning the check completed.
        val contactListFilter = ContactListFilter.createFilterWithType(ContactListFilter.FILTER_TYPE_ALL_ACCOUNTS)
        contactListFilterController.setContactListFilter(contactListFilter, true)
        HwLog.i(TAG, "successfully changed contact filter to all contacts.")
    }
    return true
}

/**
 * 其本质是判断账户类型
 * @param filter 联系人筛选项实例
 * @return 与sim相关账户类型筛选标志
 */
fun isSimAccountType(filter: ContactListFilter): Boolean {
    // True only for an account-type filter whose account type is one of the two SIM account types.
    return filter.filterType == ContactListFilter.FILTER_TYPE_ACCOUNT
            && (filter.accountType == SIM_ACCOUNT_TYPE
            || filter.accountType == SECOND_SIM_ACCOUNT_TYPE)
}

/**
 * 联系人可见项修正完成标志
 * @param sp 共享首选项接口
 * @return 联系人可见项修正完成标志
 */
fun contactFilterCorrected(sp: SharedPreferences?): Boolean {
    // False when the preferences are null or the key has never been written.
    return sp?.getBoolean(KEY_CONTACTS_FILTER_CORRECTED, false)?: false
}

/**
 * Reports whether removeSimAccounts has recorded success. False when the preferences are null or
 * the key is unset.
 */
fun simContactsRemoved(sp: SharedPreferences?): Boolean {
    return sp?.getBoolean(KEY_SIM_ACCOUNT_DELETED, false)?: false
}

/**
 * 移除sim帐户(可为多个)
 * @param context 上下文
 * @return sim帐户是否已移除
 */
fun removeSimAccounts(context: Context): Boolean {
    var success = false
    // On dual SIM, removal is attempted for both slots even if slot 0 fails, and both must
    // succeed. On single SIM, only slot 0 is removed.
    if (SimFactoryManager.isDualSim()) {
        val sim0 = SimFactoryManager.removeSimAccount(context, 0)
        val sim1 = SimFactoryManager.removeSimAccount(context, 1)
        if (sim0 && sim1) {
            success = true
        }
    } else {
        success = SimFactoryManager.removeSimAccount(context, 0)
    }
    if (success) {
        // The flag is written only on success, so a failure leaves any earlier value unchanged.
        SharePreferenceUtil.getDefaultSpDe(context).edit()
            .putBoolean(KEY_SIM_ACCOUNT_DELETED, true).apply()
        HwLog.i(TAG, "successfully removed sim accounts.")
    } else {
        HwLog.i(TAG, "mRemoveSimAccountRunnable failed to delete sim account(s).")
    }
    return success
}
