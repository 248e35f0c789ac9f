/*
 * Holds an error code and message; @Keep protects it from code shrinking.
 */
package com.hihonor.wallet.mall.mall.model

import androidx.annotation.Keep

@Keep
data class AgreementModel(
    var errorCode: String,
    var errorMessage: String
)
