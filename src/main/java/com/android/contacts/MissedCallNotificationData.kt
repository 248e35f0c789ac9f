/*
 * Bundles the text, pending intents, notification IDs and icon bitmap of a missed-call
 * notification, with extra mutable state assigned after construction. Only the constructor values
 * take part in equals, hashCode, toString and copy. The body properties, including the third-party
 * strings set through the setter methods, stay outside them.
 */
package com.android.contacts

import android.app.PendingIntent
import android.graphics.Bitmap
import android.os.UserHandle

data class MissedCallNotificationData(
    val count: Int,
    val timeStamp: Long,
    val userHandle: UserHandle?,
    val userHandleUri: String?,
    val contentTitle: String?,
    val expandedText: String?,
    val bigText: String?,
    val builderTicker: String?,
    val notificationIds: MutableList<Int>?,
    val rttCallFlag: Boolean,
    val clearMissedCallsPendingIntent: PendingIntent?,
    val callBackPendingIntent: PendingIntent?,
    val rttCallBackPendingIntent: PendingIntent?,
    val callLogPendingIntent: PendingIntent?,
    val sendSmsPendingIntent: PendingIntent?,
    val deleteMissedCallGroupIntent: PendingIntent?,
    val targetIconBitmap: Bitmap?
) {
    /**
     * These body properties are left out of the generated equals, hashCode, toString and copy, so
     * a copied instance starts again at these defaults.
     */
    var number: String? = null
    /**
     * Starts at 1; it can be read anywhere but assigned only inside this class.
     */
    var missedCallCount: Int = 1
        private set
    var actionCode: Int = -1
    var callType: Int = 1
        private set
    private var deviceType: Int = 2
    /**
     * Starts at -1, like actionCode and thirdPartyCallType.
     */
    var missCallNumberCountSize: Int = -1
    private var thirdPartyCallerAppName: String? = null
    private var thirdPartyInfo1: String? = null
    private var thirdPartyInfo2: String? = null
    private var thirdPartyCallIndex: String? =  null
    private var thirdPartyCalleeDisplayInfo:String? =   null
    private var thirdPartyCallType: Int = -1

    // The third-party fields are write-only from outside.
    fun setThirdPartyInfo1(thirdPartyInfo1: String?) {
        this.thirdPartyInfo1 = thirdPartyInfo1
    }

    fun setThirdPartyInfo2(thirdPartyInfo2: String?) {
        this.thirdPartyInfo2 = thirdPartyInfo2
    }

    fun setThirdPartyCallerAppName(thirdPartyCallerAppName: String?) {
        this.thirdPartyCallerAppName = thirdPartyCallerAppName
    }

    fun setThirdPartyCallIndex(thirdPartyCallIndex: String?) {
        this.thirdPartyCallIndex = thirdPartyCallIndex
    }

    fun setThirdPartyCalleeDisplayInfo(thirdPartyCalleeDisplayInfo: String?) {
        this.thirdPartyCalleeDisplayInfo = thirdPartyCalleeDisplayInfo
    }
}
