/*
 * Immutable grouping of raw contact rows with data rows, photo URIs and phone entries, each map
 * keyed by Long ids.
 */
package com.hihonor.privacyspace

import android.content.ContentValues

data class PrivacyRawContactsDataSet(
    val rawContactList: List<ContentValues>,
    val dataContentMap: Map<Long, ArrayList<ContentValues>>,
    val photoUriMap: Map<Long, String>,
    val phoneMap: Map<Long, List<ContentValues>>
)
