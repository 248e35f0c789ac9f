/*
 * Contract for a feature: its service name and its registration and unregistration broadcast
 * actions.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote

interface AbsFeature {
    fun getServiceLoadedAction(): String
    fun getServiceUnloadedAction(): String
    fun getServiceName():String
}
