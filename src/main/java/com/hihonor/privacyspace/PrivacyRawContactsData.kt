/*
 * Immutable value holder for one raw contact's content values, photo URI, new and old raw contact
 * ids, and phone map.
 */
package com.hihonor.privacyspace

import android.content.ContentValues

data class PrivacyRawContactsData(
    val dataContentList: List<ContentValues>,
    val photoUri: String?,
    val newRawContactId: Long,
    val oldRawContactIds: List<Long>,
    val phoneMap: Map<Long, List<ContentValues>>
)
