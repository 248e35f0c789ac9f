/*
 * Carries the service, listener, SIM slot list, counts, target account fields and messenger needed
 * to process one copy job.
 */
package com.android.contacts.hap.copy

import android.os.Messenger

data class CopyContactsProcessorData(
    val service: CopyContactService,
    val listener: ContactsCopyListener?,
    val isLoadSimContacts: Boolean,
    val loadedSimList: List<Int>?,
    val totalSimContactsCount: Int,
    val jobId: Int,
    val accountName: String?,
    val accountType: String?,
    val dataSet: String?,
    val copyLable: String?,
    val msger: Messenger?,
    val currentAccountType: String?
)
