/*
 * A contract for resolving a service address by country, service and key, and for reading the
 * country code.
 */
package com.hihonor.cloud.grs

interface IGrsApi {

    fun syncQueryGRS(
        countryCode: String,
        service: String,
        key: String,
    ): String

    fun getCountryCode(): String
}
