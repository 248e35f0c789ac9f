/*
 * Declares one callback that passes a possibly null global AlertDialog.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.facade

import android.app.AlertDialog

interface GlobalDialogHolder {
    fun setGlobalDialog(alertDialog: AlertDialog?)
}
