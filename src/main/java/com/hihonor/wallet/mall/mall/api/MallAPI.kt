/*
 * Declares three Retrofit POST endpoints as suspend functions that send their request object as
 * the body. Each returns the raw Response around a BaseResponse, so callers check both the HTTP
 * status and the wrapped payload.
 */
package com.hihonor.wallet.mall.mall.api

import com.hihonor.cloud.common.network.BaseResponse
import com.hihonor.wallet.mall.mall.model.AgreementModel
import com.hihonor.wallet.mall.mall.model.AgreementReq
import com.hihonor.wallet.mall.mall.model.EntryStatusReq
import com.hihonor.wallet.mall.mall.model.IndividuationSettingReq
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL carries.
 */
interface MallAPI {

    /**
     * 钱包首页入口展示
     */
    @POST("/telecom/api/app/entryStatus")
    suspend fun mallEntryStatus(@Body req: EntryStatusReq): Response<BaseResponse<String>>

    /**
     * 代金券开通协议弹窗,用户协议
     * /general/api/ams/guest/signAgreement
     */
    @POST("/general/api/ams/guest/signAgreement")
    suspend fun singAgreement(@Body req: AgreementReq): Response<BaseResponse<AgreementModel>>

    /**
     * 个性化设置保存接口
     */
    @POST("/config/api/app/setting/save")
    suspend fun individuationSetting(@Body req: IndividuationSettingReq): Response<BaseResponse<String>>
}
