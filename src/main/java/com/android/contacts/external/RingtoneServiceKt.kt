/*
 * Tells whether a Uri's authority names the contacts provider.
 */
@file:JvmName("RingtoneServiceKt")

package com.android.contacts.external

import android.net.Uri

/**
 * Comparing from the literal side makes a null authority return false.
 */
fun Uri.isContactsAuthority() = authority.let { authority -> "com.android.contacts" == authority || "contacts" == authority }
