/*
 * Callback that receives the result of a provider check, which may be null.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util

interface SearchFeatureQueryListener {
    fun onCheckProviderFinish(isProvider: Boolean?)
}
