/*
 * Builds an Intent for ContactDetailActivity from one call log row. It moves the shared cursor to
 * the row recorded in PhoneCallDetails, reads the columns through the safe getters, and combines
 * them with values held in details. It returns null when context or cursor is missing or closed,
 * or when the row is a section header. Most extras are added only when a value exists, while
 * presentation falls back to a default and several flags are always set.
 */
package com.android.contacts.calllog

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils

import com.android.contacts.ContactsUtils
import com.android.contacts.PhoneCallDetails
import com.android.contacts.activities.ContactDetailActivity
import com.hihonor.contacts.dialpadfeature.dialpad.compactbility.CompatUtils
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.util.CallLogUtils
import com.android.contacts.util.HwLog
import com.hihonor.contacts.standardlib.getIntSafely
import com.hihonor.contacts.standardlib.getStringSafely
import com.hihonor.contacts.standardlib.moveToPositionSafely

/**
 * Based on the given {@link PhoneCallDetails}, try to return a valid intent to launch contact
 * details page.
 */
class CallLogCallDetailIntentProvider(private val details: PhoneCallDetails?, private val cursor: Cursor?) : IntentProvider() {
    private val TAG = "CallLogCallDetailIntentProvider"

    override fun getIntent(context: Context?): Intent? {
        if (context == null || cursor == null || cursor.isClosed) {
            HwLog.w(TAG, false,
                    "getIntent, context: ${context == null}, cursor closed: ${cursor?.isClosed}")
            return null
        }
        // Moves the shared cursor to this item's row so every column read below comes from the
        // clicked entry.
        cursor.moveToPositionSafely(details!!.phoneCallDetailsPosition)
        if (CallLogQuery.isSectionHeader(cursor)) {
            HwLog.w(TAG, false, "getIntent, clicked header")
            return null
        }
        val intent = Intent(context, ContactDetailActivity::class.java)

        // If a lookup URI is present, use that.
        var contactUri = cursor.getStringSafely(11)
        // When the row has no lookup URI, the URI cached in details is used instead.
        if (contactUri == null) {
            contactUri = details.cachedContactUriString
        }
        if (contactUri != null) {
            intent.data = Uri.parse(contactUri)
        } else {
            intent.putExtra("EXTRA_CALL_LOG_NONAME_CALL", true)
        }
        // Fall back to provide sufficient info for add to contacts.
        var number = cursor.getStringSafely(1)
        if (number != null) {
            intent.putExtra("EXTRA_CALL_LOG_NUMBER", number)
        }
        intent.putExtra("EXTRA_CALLS_TYPE_FEATURES", details.callsTypeFeatures)
        intent.putExtra("EXTRA_OUTGOING_NUM", details.outgoingNum)

        // Post-dial digits are read and added only when CompatUtils reports N compatibility.
        if (CompatUtils.isNCompatible()) {
            intent.putExtra("EXTRA_CALL_LOG_POST_DIAL_DIGITS",
                    cursor.getStringSafely(CallLogQuery.POST_DIAL_DIGITS))
        }

        var geocode = cursor.getStringSafely(7)
        if (geocode != null) {
            intent.putExtra("EXTRA_CALL_LOG_GEO", geocode)
        }
        var countryIsoCode = cursor.getStringSafely(5)
        if (countryIsoCode != null) {
            intent.putExtra("EXTRA_CALL_LOG_COUNTRY_ISO",
                    countryIsoCode)
        }

        // Put the formatted number
        var formattedNumber = details.formattedNumberStr
        // Fallback order for the formatted number: details.formattedNumberStr, then the cursor
        // column, then formatting the raw number with the current country ISO. With the first two
        // null and number present, the third result is sent.
        if (formattedNumber != null) {
            intent.putExtra("EXTRA_CALL_LOG_FORMATTED_NUM",
                    formattedNumber)
        } else {
            formattedNumber = cursor.getStringSafely(15)
            if (formattedNumber == null) {
                formattedNumber = ContactsUtils.formatPhoneNumber(number, null,
                        ContactsUtils.getCurrentCountryIso(context), context)
            }
            intent.putExtra("EXTRA_CALL_LOG_FORMATTED_NUM",
                    formattedNumber)
        }
        // Put the normalized number extra
        val normalizedNumber = cursor.getStringSafely(13)
        if (normalizedNumber != null) {
            intent.putExtra("EXTRA_NORMALIZED_NUMBER",
                    normalizedNumber)
        }
        // Put the call duration
        val duration = cursor.getStringSafely(3)
        if (duration != null) {
            intent.putExtra("EXTRA_DURATION", duration)
        }

        // put Cnap
        val cnapMark = cursor.getStringSafely(CallLogQuery.CNAP_MARK)
        // isEmpty skips both null and blank marks, unlike the plain null checks above.
        if (!TextUtils.isEmpty(cnapMark)) {
            intent.putExtra("EXTRA_CNAP_CALL_MARK",
                    cnapMark)
        }
        // If not present, PRESENTATION_UNKNOWN (3) is default.
        val presentation = cursor.getIntSafely(17, 3)
        intent.putExtra("EXTRA_CALL_LOG_PRESENTATION",
                presentation)

        if (!TextUtils.isEmpty(details.numberMarkInfo)) {
            intent.putExtra("EXTRA_CALL_LOG_MARKINFO",
                    details.numberMarkInfo)
            intent.putExtra("EXTRA_CALL_LOG_ORIGIN_MARK_INFO",
                    details.originMarkInfo)
        }
        // Customized extras are added only when CUST_INTENT_PROVIDER is non-null.
        CUST_INTENT_PROVIDER?.addCustomizedIntentExtras(intent, cursor)
        intent.putExtra("INTENT_FROM_DIALER", true)

        intent.putExtra("EXTRA_IGNORE_INCOMING_CALLLOG_IDS", true)

        intent.putExtra("contact_display_name",
                details.name)
        //Save call log ids and send to detail activity.
        intent.putExtra("EXTRA_CALL_LOG_IDS", CallLogUtils.getCallLogIds(this.cursor, details).toLongArray())
        intent.putExtra("contact_display_name_is_special_num",
                details.isSpecialNumber)
        //For split screen, pass the selected item id
        if (CommonUtilMethods.calcIfNeedSplitScreen()) {
            intent.putExtra("EXTRA_ID_SELECTED", details.rowId)
        }
        return intent
    }
}
