/*
 * A process-wide singleton for shared header, debug, context-provider, token, switch and
 * identifier state. init must run first, because the lateinit header and provider are assigned
 * only there, and cp reads WalletContext.sContext. Several identifier getters read
 * SharedPreferences while their field still holds its default, so values stored in earlier runs
 * are seen. API services are created from the provider's Retrofit instances.
 */
package com.hihonor.cloud.common

import android.content.Context
import com.hihonor.cloud.common.context.ApplicationContextProvider
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.network.model.BaseHeader
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.cloud.common.utils.getTAG
import com.hihonor.wallet.hilt.provider.ApplicationInfoProviderImpl
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object CommonModule {
    @Volatile
    private lateinit var baseHeader: BaseHeader
    private var debugEnv: Boolean = false
    private lateinit var applicationContextProvider: ApplicationContextProvider

    var country: String = "CN"

    @Volatile
    var isSDK = false
        private set

    @Volatile
    var isGray: Boolean = false

    @Volatile
    var accessToken: String = ""

    @Volatile
    var userId: String = ""

    @Volatile
    var tokenRefreshTime: Long = 0L

    @Volatile
    var deviceId: String = ""

    @Volatile
    var accessUserId: String = ""

    var walletUserExperienceImproveSwitch: Boolean = true

    var personalSuggestSwitch: Boolean = true

    var pushNotifySwitch: Boolean = true

    var userExperienceImproveSwitch: Boolean = true

    private var walletKey: String = ""

    @Volatile
    var uuid = ""
        private set

    @Volatile
    var reActive = -1

    @Volatile
    var diversionMethod = -1

    @Volatile
    var subCid: String = ""
        private set
        get() {
            LogX.i(getTAG(this), "get subCid = $field sp=${SPUtil.get("subCid", "")}")
            // An empty field falls back to the stored "subCid" value on every read.
            return if (field == "") SPUtil.get("subCid", "") ?: "" else field
        }

    @Volatile
    var cid: String = "0"
        private set
        get() {
            LogX.i(getTAG(this), "get cid = $field sp=${SPUtil.get("cid", "")}")
            // "0" marks an unset cid, but the fallback default is "", so an unset cid with nothing
            // stored reads as "".
            return if (field == "0") SPUtil.get("cid", "") ?: "" else field
        }

    @Volatile
    var cp: String = ""
        set(value) {
            // Each set is written to "supplierId" in "common_sp" with apply, and the getter reads
            // that key back only while the field is empty.
            LogX.i(getTAG(this), "old field is $field, set cp = $value")
            field = value
            WalletContext.sContext
                .getSharedPreferences("common_sp", Context.MODE_MULTI_PROCESS or Context.MODE_PRIVATE)
                .edit()
                .putString("supplierId", field)
                .apply()
        }
        get() = if (field == "") {
            val cacheCp = WalletContext.sContext.getSharedPreferences("common_sp", Context.MODE_MULTI_PROCESS)
                .getString("supplierId", "")
            LogX.i(getTAG(this), "cacheCp is $cacheCp")
             cacheCp ?: ""
        }else {
            LogX.i(getTAG(this), "field is $field")
            field
        }


    /**
     * Reads fall back to the "location" preference while the field is empty; x_oaid does the same
     * with "key_oaid_".
     */
    @Volatile
    var x_location: String = ""
        private set
        get() = if (field == "") SPUtil.get("location", "") ?: "" else field

    @Volatile
    var x_oaid: String = ""
        private set
        get() = if (field == "") SPUtil.get("key_oaid_", "") ?: "" else field

    @Volatile
    var mockFlag: String = ""
        private set

    fun init(
        applicationContext: Context,
        isSDK: Boolean,
        baseHeader: BaseHeader,
        debugEnv: Boolean
    ) {
        WalletContext.sContext = applicationContext
        applicationContextProvider = ApplicationInfoProviderImpl()
        this.isSDK = isSDK
        this.baseHeader = baseHeader
        this.debugEnv = debugEnv
        this.initUUID()
    }

    private fun initUUID() {
        // A UUID is generated and stored only when none is saved yet, so it stays the same across
        // launches.
        uuid = SPUtil.get("uuid", "") ?: ""
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString()
            SPUtil.put("uuid", uuid)
        }
    }

    fun setDeviceID(isSDK: Boolean, deviceId: String) {
        if (isSDK) {
            // Outside SDK mode this does nothing; calling it before init throws, because
            // baseHeader is lateinit.
            this.baseHeader().deviceInfo.devideId = deviceId
        }
    }


    fun baseHeader(): BaseHeader {
        return this.baseHeader
    }

    fun applicationContextProvider(): ApplicationContextProvider {
        return this.applicationContextProvider
    }

    fun applicationCoroutineScope(): CoroutineScope {
        // Every call makes a new scope with its own SupervisorJob, so one child's failure does not
        // cancel its siblings.
        return CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }

    fun debugEnv(): Boolean {
        return this.debugEnv
    }

    inline fun <reified T> createApiService(clz: Class<T>): T {
        // The provider must already be set by init.
        return applicationContextProvider().getWalletRetrofit().create(clz)
    }

    inline fun <reified T> createLogoutApiService(clz: Class<T>): T {
        return applicationContextProvider().getLoginRetrofit().create(clz)
    }
}
