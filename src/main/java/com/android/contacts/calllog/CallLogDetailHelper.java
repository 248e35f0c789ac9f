/*
 * Turns a call log cursor row into a PhoneCallDetails for the detail screen, reading columns by
 * fixed index in the order of the shared projection, and deletes or opens call recordings.
 * Formatted numbers are cached per number and country in the single shared instance until
 * clearNumberInfoCache empties it.
 */
package com.android.contacts.calllog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.FileProvider;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.CursorHelperKt;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the call history rows of the detail screen and looks after their recordings.
 */
public class CallLogDetailHelper {
    private static final String TAG = "CallLogDetailHelper";
    /**
     * Order matters: getPhoneCallDetailsForUri reads by position, so moving a column here shifts
     * every read after it.
     */
    private static final String[] CALL_LOG_PROJECTION = {
        Calls.DATE, Calls.DURATION, Calls.NUMBER, Calls.TYPE, Calls.COUNTRY_ISO, Calls.GEOCODED_LOCATION,
        Calls.NUMBER_PRESENTATION, Calls.PHONE_ACCOUNT_ID, Calls.FEATURES, Calls.CACHED_NUMBER_TYPE,
        Calls.CACHED_NUMBER_LABEL, Calls.CACHED_NAME, "subscription", Calls.VOICEMAIL_URI,
        Calls.POST_DIAL_DIGITS, Calls.CACHED_LOOKUP_URI, Calls.CACHED_NORMALIZED_NUMBER, Calls.NEW,
        Calls.PHONE_ACCOUNT_COMPONENT_NAME, Calls.TRANSCRIPTION
    };
    private static CallLogDetailHelper sInstance;

    /** Formatted form of each number (and country) read during one load. */
    private final Map<String, String> mNumberInfoCache = new HashMap<>();

    private CallLogDetailHelper() {
    }

    /**
     * One instance per process, created under the class lock, so its cache is shared.
     */
    public static synchronized CallLogDetailHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CallLogDetailHelper();
        }
        return sInstance;
    }

    /**
     * The columns getPhoneCallDetailsForUri reads, in its order: number at 2, country at 4, name at 11.
     */
    public static String[] getCallLogProjection() {
        // A copy, so a caller that edits the array can't change the query order of others.
        return CALL_LOG_PROJECTION.clone();
    }

    /**
     * The call of the cursor's current row (read with getCallLogProjection, "_id" may follow).
     */
    public PhoneCallDetails getPhoneCallDetailsForUri(Cursor cursor, PhoneNumberHelper phoneNumberHelper) {
        PhoneCallDetails details = new PhoneCallDetails();
        details.date = CursorHelperKt.getLongSafely(cursor, 0, 0);
        details.duration = CursorHelperKt.getLongSafely(cursor, 1, 0);
        String number = CursorHelperKt.getStringSafely(cursor, 2, "");
        details.number = number;
        // The second element records one call; a detail row always stands for a single call.
        details.callTypes = new Pair<>(CursorHelperKt.getIntSafely(cursor, 3, Calls.INCOMING_TYPE), 1);
        details.countryIso = CursorHelperKt.getStringSafely(cursor, 4, "");
        details.geocode = CursorHelperKt.getStringSafely(cursor, 5, "");
        details.presentation = CursorHelperKt.getIntSafely(cursor, 6, Calls.PRESENTATION_ALLOWED);
        details.callsTypeFeatures = CursorHelperKt.getLongSafely(cursor, 8, 0);
        details.numberType = CursorHelperKt.getIntSafely(cursor, 9, 0);
        details.numberLabel = CursorHelperKt.getStringSafely(cursor, 10, "");
        details.name = CursorHelperKt.getStringSafely(cursor, 11, "");
        details.subscriptionID = CursorHelperKt.getIntSafely(cursor, 12, -1);
        details.voiceMailNumber = CursorHelperKt.getStringSafely(cursor, 13, null);
        details.postDialDigits = CursorHelperKt.getStringSafely(cursor, 14, "");
        String lookupUri = CursorHelperKt.getStringSafely(cursor, 15, null);
        details.cachedContactUriString = lookupUri;
        // An empty or missing lookup URI leaves contactUri null rather than parsing an empty
        // string.
        details.contactUri = TextUtils.isEmpty(lookupUri) ? null : Uri.parse(lookupUri);
        details.normalizedNumber = CursorHelperKt.getStringSafely(cursor, 16, "");
        details.isNew = CursorHelperKt.getIntSafely(cursor, 17, 0) != 0;
        details.accountComponentName = CursorHelperKt.getStringSafely(cursor, 18, "");
        details.transcription = CursorHelperKt.getStringSafely(cursor, 19, "");
        // The id column is optional: a cursor without "_id" leaves phoneCallDetailId unset.
        int idIndex = cursor.getColumnIndex(Calls._ID);
        if (idIndex >= 0) {
            details.phoneCallDetailId = String.valueOf(cursor.getLong(idIndex));
        }
        // E.g. "5550100" and "US" give the key "5550100|US"; later rows with that pair reuse the
        // stored result.
        String key = number + "|" + details.countryIso;
        String formatted = mNumberInfoCache.get(key);
        if (formatted == null) {
            // No formatting without both a number and a country; the raw number is stored as is.
            formatted = TextUtils.isEmpty(number) || TextUtils.isEmpty(details.countryIso) ? number
                    : PhoneNumberUtils.formatNumber(number, details.normalizedNumber, details.countryIso);
            // formatNumber returns null when it can't format, so the raw number is kept.
            formatted = formatted == null ? number : formatted;
            mNumberInfoCache.put(key, formatted);
        }
        details.formattedNumberStr = formatted;
        // The display form also weighs presentation and post-dial digits, on top of the cached
        // formatting.
        details.formattedNumber = phoneNumberHelper.getDisplayNumber(number, details.presentation,
                formatted, details.postDialDigits);
        return details;
    }

    /**
     * Drops every cached format; the map otherwise grows with each distinct number and country
     * pair.
     */
    public void clearNumberInfoCache() {
        mNumberInfoCache.clear();
    }

    /**
     * Deletes a recording file; a missing file or one that can't go is only logged.
     */
    public static void deleteRecordSafely(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            // A missing file is not an error; only a file that exists but won't delete is logged.
            if (file.exists() && !file.delete()) {
                HwLog.w(TAG, false, "deleteRecordSafely: not deleted");
            }
        } catch (SecurityException e) {
            HwLog.w(TAG, false, "deleteRecordSafely: no permission");
        }
    }

    /**
     * Opens the recorder (or the record assistant) on one recording.
     */
    public static Intent getIntentForSoundRecorder(String path, Activity activity) {
        Intent intent = com.hihonor.contacts.dialpadfeature.dialpad.calllog.CallLogDetailHelper
                .getIntentForSoundRecorder(activity);
        // Without a path the intent opens the recorder with no data.
        if (!TextUtils.isEmpty(path)) {
            // The authority must match a declared FileProvider and the file must lie under one of
            // its paths, or getUriForFile throws IllegalArgumentException; the read grant lets the
            // recorder open the content URI.
            intent.setDataAndType(FileProvider.getUriForFile(activity, "com.android.contacts.files", new File(path)),
                    "audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }
}
