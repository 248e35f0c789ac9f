/*
 * Reports whether a context's application package is the contacts app; a null context gives false.
 */
@file:JvmName("FeatureHubServiceKt")

package com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote

import android.content.Context

fun isCurrentAppContacts(context: Context?): Boolean {
    return context?.applicationContext?.packageName == "com.hihonor.contacts"
}
