/*
 * Account profile of four mutable strings; toString passes userID and phoneAccount through
 * SensitiveLog.hidePhoneStr but prints headPicUrl and nickName unchanged.
 */
package com.hihonor.wallet.user.model

import androidx.annotation.Keep
import com.hihonor.cloud.common.log.SensitiveLog

@Keep
data class AccountUserInfo(
    var userID: String,
    var headPicUrl: String,
    var phoneAccount: String,
    var nickName: String
) {

    override fun toString(): String {
        return "userID =  " + SensitiveLog.hidePhoneStr(userID) +
                " , headPicUrl =  " + headPicUrl +
                " , phoneAccount =  " + SensitiveLog.hidePhoneStr(phoneAccount) +
                " , nickName =  " + nickName + " "
    }
}
