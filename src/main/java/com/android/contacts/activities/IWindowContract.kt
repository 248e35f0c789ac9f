/*
 * Offers the side safe-area callback with a do-nothing default.
 */
package com.android.contacts.activities

import android.graphics.Rect

interface IWindowContract {
    fun onWindowInsetsChange(shown: Rect?) {
    }
}
