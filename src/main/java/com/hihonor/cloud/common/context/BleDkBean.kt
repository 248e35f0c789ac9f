/*
 * Serializable data holder for one key or card entry. Its fields default to empty or sentinel
 * values, so a bean can be built from partial data. Two computed properties compare it with the
 * current user: ownership checks uid against CommonModule.accessUserId, and NFC validity builds on
 * that check.
 */
package com.hihonor.cloud.common.context

import androidx.annotation.Keep
import com.hihonor.cloud.common.CommonModule
import java.io.Serializable

@Keep
data class BleDkBean(
    var id: Int = -1,
    var keyID: String = "",
    val serviceUUID: String? = "",
    val macAddr: String = "",
    var name: String = "",
    val description: String = "",
    val typeName: String? = "",
    val typeCode: String? = "",
    val images: List<Image>? = arrayListOf(),
    val instructions: Instructions? = Instructions(),
    var packageName: String = "",
    val state: Int = 0,
    var uid: String = "",
    var timeCreated: Long = System.currentTimeMillis(),
    var timeUpdated: Long = System.currentTimeMillis(),
    var customName: String = "",
    var imageSelected: String = "",
    val uuid: String = "",
    val logo: String = "",
    // 售卖类型 0 未知 1 ble 2 nfc
    var keyType: Int = 1,
    var cardType: CardType = CardType.CARD_TYPE_CAR_KEY,
    val conState: Int = 0, // 连接状态
    val serviceType: Int = 0,
    var aid: String = "", //nfc卡标识
    var status:Int = 1, //钱包卡状态，是否可用
    var currentDeviceCard:Boolean = true, //是否本机卡片
    var passId: String = "", //nfc卡passid
    var sortTime: Long = 0
) : Serializable {

    /**
     * Recomputed on every read, so it follows changes to accessUserId.
     */
    val currentUserCard: Boolean
        get() {
            return CommonModule.accessUserId == uid
        }

    /**
     * 返回是否为属于当前用户的有效卡片
     */
    val validNfcCard: Boolean
        get() {
            // With a matching uid, keyType 2, status 1 and an empty passId this gives true. A
            // non-empty passId gives false.
            return currentUserCard && keyType == 2  && status == 1 && passId.isEmpty();
        }
}
