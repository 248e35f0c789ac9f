/*
 * Wraps a mall API service in suspend functions that run each request on the IO dispatcher and
 * return a nullable BaseResponse. Service instances are built lazily on first access, blocking the
 * caller for at most 2000 ms and staying null if creation times out. Each request method uses the
 * logout-variant service, returns the body when present or a response built from code() and
 * message(), logs the outcome, and returns null if an exception is thrown.
 */
package com.hihonor.wallet.mall.mall.core

import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.network.BaseResponse
import com.hihonor.wallet.mall.mall.api.MallAPI
import com.hihonor.wallet.mall.mall.model.AgreementModel
import com.hihonor.wallet.mall.mall.model.AgreementReq
import com.hihonor.wallet.mall.mall.model.EntryStatusReq
import com.hihonor.wallet.mall.mall.model.IndividuationSettingReq
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 商城数据仓库
 */
class WalletMallRepository {
    // 创建超时时为 null
    private val loanAPI: MallAPI? by lazy {
        // runBlocking stalls the first reading thread until creation finishes or times out; lazy
        // keeps that result, including null, for later reads.
        runBlocking {
            withTimeoutOrNull(2000L) {
                CommonModule.createApiService(MallAPI::class.java)
            }
        }
    }

    // 创建超时时为 null
    private val loanLogoutAPI: MallAPI? by lazy {
        runBlocking {
            withTimeoutOrNull(2000L) {
                // The timeout covers only this creation call.
                CommonModule.createLogoutApiService(MallAPI::class.java)
            }
        }
    }

    /**
     * 商城协议签约
     */
    suspend fun singAgreement(
        req: AgreementReq
    ): BaseResponse<AgreementModel>? {
        LogX.i(TAG, "singAgreement")
        // Moving to Dispatchers.IO keeps the blocking lazy creation and the network call off the
        // caller's dispatcher.
        return withContext(Dispatchers.IO) {
            // Any exception from creation or the call ends in getOrNull, so callers see null
            // rather than an exception.
            runCatching {
                val response = loanLogoutAPI?.singAgreement(req)
                // With no service, response is null and the result is BaseResponse(code = 0,
                // message = ""), not null.
                response?.body() ?: BaseResponse(
                    code = response?.code() ?: 0,
                    message = response?.message() ?: ""
                )
            }.onSuccess { res ->
                LogX.i(TAG, "singAgreement onSuccess res=${res} ")
            }.onFailure { e ->
                LogX.i(TAG, "singAgreement onFailure res=${e} ")
            }.getOrNull()
        }
    }

    /**
     * 获取商城数据
     */
    suspend fun mallEntryStatus(
        req: EntryStatusReq
    ): BaseResponse<String>? {
        return withContext(Dispatchers.IO) {
            runCatching {
                val response = loanLogoutAPI?.mallEntryStatus(req)
                // With a response but a null body, its code() and message() still fill the result.
                response?.body() ?: BaseResponse(
                    code = response?.code() ?: 0,
                    message = response?.message() ?: ""
                )
            }.onSuccess { res ->
                LogX.i(TAG, "mallEntryStatus onSuccess res=${res} ")
            }.onFailure { e ->
                LogX.i(TAG, "mallEntryStatus onFailure res=${e} ")
            }.getOrNull()
        }
    }

    /**
     * 个性化设置
     */
    suspend fun individuationSetting(req: IndividuationSettingReq): BaseResponse<String>? {
        LogX.i(TAG, "individuationSetting")
        return withContext(Dispatchers.IO) {
            runCatching {
                val response = loanLogoutAPI?.individuationSetting(req)
                response?.body() ?: BaseResponse(
                    code = response?.code() ?: 0,
                    message = response?.message() ?: ""
                )
            }.onSuccess { res ->
                LogX.i(TAG, "individuationSetting onSuccess res=${res} ")
            }.onFailure { e ->
                LogX.i(TAG, "individuationSetting onFailure res=${e} ")
            }.getOrNull()
        }
    }
}
