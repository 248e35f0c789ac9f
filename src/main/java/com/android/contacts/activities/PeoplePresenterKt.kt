/*
 * Adds a linear membership test to JSONArray, comparing each element's optString value with iccid
 * exactly.
 */
@file:JvmName("PeoplePresenterKt")

package com.android.contacts.activities

import org.json.JSONArray

fun JSONArray.contains(iccid: String): Boolean {
    for (i in 0 until this.length()) {
        if (iccid.compareTo(this.optString(i)) == 0){
            return true;
        }
    }
    return false;
}
