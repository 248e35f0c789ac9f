/*
 * Supplies separate Retrofit instances for wallet requests and login requests.
 */
package com.hihonor.cloud.common.context

import retrofit2.Retrofit

interface ApplicationContextProvider {
    fun getWalletRetrofit(): Retrofit
    fun getLoginRetrofit():Retrofit
}
