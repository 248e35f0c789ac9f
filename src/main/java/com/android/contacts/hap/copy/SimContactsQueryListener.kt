/*
 * Receives one SimContactsCountModel for each finished slot query.
 */
package com.android.contacts.hap.copy

interface SimContactsQueryListener {
    fun onQueryComplete(result: SimContactsCountModel)
}
