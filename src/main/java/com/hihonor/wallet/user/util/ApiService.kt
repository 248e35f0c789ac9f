package com.hihonor.wallet.user.util

import com.hihonor.cloud.common.network.BaseResponse
import com.hihonor.wallet.user.model.WalletUserInfo
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 网络请求 Service 接口（Retrofit），所有方法均为 `suspend` 函数，需在协程上下文中调用。
 */
interface ApiService {

    /**
     * 校验 authCode 并获取用户信息。
     *
     * @param req 请求体，包含 code 和 sessionId。
     * @return [Response]<[BaseResponse]<[WalletUserInfo]>>
     */
    @POST("/general/api/auth/verifyAuthCode")
    suspend fun verifyAuthCode(@Body req: AuthCodeReq): Response<BaseResponse<WalletUserInfo>>
}
