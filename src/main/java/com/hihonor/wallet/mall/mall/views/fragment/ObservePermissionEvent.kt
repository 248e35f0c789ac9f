/*
 * Listens for permission events on the event hub and maps each event code to a fragment action:
 * asking for the SMS sending permission, starting the AI base service agreement, or showing the
 * balance dialog.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.PermissionEvent
import com.hihonor.wallet.mall.mall.infra.bean.PermissionEventCode
import kotlinx.coroutines.flow.collectLatest

internal suspend fun MallWebFragment.observePermissionEvent(isSticky: Boolean) {
    EventHub.eventFlow(PermissionEvent::class.java.name, isSticky = isSticky)
        .collectLatest { event ->
            if (event is PermissionEvent) {
                // Exceptions from the handlers are caught and discarded, so a failing event does
                // not end the collection.
                kotlin.runCatching {
                    LogX.i("MallWebFragment", "find PermissionEvent =$event")
                    // A code that matches none of the three branches is ignored.
                    when (event.code) {
                        PermissionEventCode.REQUEST_PERMISSION.code -> requestMultiplePermissionsLauncher.launch(
                            arrayOf("android.permission.SEND_SMS"))

                        PermissionEventCode.SIGN_AI_BASE_SERVICE.code -> startSignAIBaseServiceAgreement()
                        PermissionEventCode.GET_BALANCE.code -> showGetBalanceDialog()
                    }
                }
            }
        }

}
