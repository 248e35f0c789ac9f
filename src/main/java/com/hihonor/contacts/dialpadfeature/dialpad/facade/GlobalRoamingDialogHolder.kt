/*
 * Declares one callback that passes a possibly null roaming AlertDialog.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.facade

import android.app.AlertDialog

interface GlobalRoamingDialogHolder {
    fun setGlobalRoamingDialog(alertDialog: AlertDialog?)
}
