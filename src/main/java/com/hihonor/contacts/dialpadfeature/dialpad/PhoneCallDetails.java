/*
 * Holds the details of one call-log entry as mostly public, mutable fields that callers read and
 * write directly. Three public constructors form a chain. Each one fills defaults for the values
 * it omits and hands on to the next, ending in a private constructor that assigns the fields. Only
 * contactUri and photoUri are final, so they are fixed at construction. Presentation also has a
 * setter and a getter, and toString summarises a subset of the fields.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import android.net.Uri;
import android.util.Pair;

import com.android.contacts.hap.service.NumberMarkInfo;

public class PhoneCallDetails {
    public CharSequence number;
    public CharSequence formattedNumber;
    public String countryIso;
    public String geocode;

    public Pair<Integer, Integer> callTypes;

    public int callType;

    public long date;

    public long duration;

    public CharSequence name;

    public int numberType;

    public CharSequence numberLabel;

    /**
     * Final and assigned only in the private constructor; the shortest constructor passes null, so
     * entries built through it have no contact URI.
     */
    public final Uri contactUri;

    public final Uri photoUri;
    public boolean isEncryptCall;
    public long callsTypeFeatures;

    public int presentation;

    /**
     * Starts at -1 and no constructor assigns it, so it keeps -1 until a caller writes to it.
     */
    public int isPrimary = -1;

    public long contactUserType;

    public int hdType;

    public int readState;

    public String cachedContactUriString;

    public int ringTimes;

    public String numberMarkInfo;

    public NumberMarkInfo numberMark;

    public int subscriptionID;

    public String subject = null;

    public boolean isVoicemailNumber;

    public boolean isEmergencyNumber;

    public String postDialDigits;

    /**
     * Shortest form: it delegates with an empty name, numberType 0, an empty label and null
     * contact and photo URIs. For example, an entry built here ends with subscriptionID -1,
     * ringTimes 0 and cachedContactUriString null.
     */
    public PhoneCallDetails(CharSequence contactNumber, CharSequence formattedAddress,
                            String cIso, String geoCode, Pair<Integer, Integer> callTypeICCICAN,
                            long callDate, long callDuration, boolean isDefaultNumberItem,
                            String numberMarkStr, NumberMarkInfo numberMarkInfo, String postDialDigits) {
        this(contactNumber, formattedAddress, cIso, geoCode, callTypeICCICAN, callDate,
                callDuration, "", 0, "", null, null,
                isDefaultNumberItem, numberMarkStr, numberMarkInfo, postDialDigits);
    }

    /**
     * Adds the contact name, label and URIs, and fills subscription id -1 and ring count 0 before
     * delegating.
     */
    public PhoneCallDetails(CharSequence number, CharSequence formattedNumber,
                            String countryIso, String geocode,
                            Pair<Integer, Integer> callTypes, long date, long duration, CharSequence name,
                            int numberType, CharSequence numberLabel, Uri contactUri, Uri photoUri,
                            boolean isDefaultNumberItem, String numberMarkStr, NumberMarkInfo numberMarkInfo,
                            String postDialDigits) {
        this(number, formattedNumber, countryIso, geocode,
                callTypes, date, duration, name, numberType, numberLabel, contactUri, photoUri, -1,
                isDefaultNumberItem, 0, numberMarkStr, numberMarkInfo, postDialDigits);
    }

    public PhoneCallDetails(CharSequence number, CharSequence formattedNumber,
                            String countryIso, String geocode,
                            Pair<Integer, Integer> callTypes, long date, long duration, CharSequence name,
                            int numberType, CharSequence numberLabel, Uri contactUri, Uri photoUri,
                            int subId, boolean isDefaultNumberItem, int ringtime, String numberMarkStr, NumberMarkInfo numberMarkInfo,
                            String postDialDigits) {
        // The cached URI string is derived here from contactUri and is null when contactUri is
        // null. The remaining fixed values set readState -1, contactUserType 0, isEncryptCall
        // false, hdType 0, isEmergencyNumber false, presentation 0 and callsTypeFeatures 0.
        this(number, formattedNumber, countryIso,
                geocode, callTypes, date, duration, name, numberType, numberLabel, contactUri, photoUri, subId,
                isDefaultNumberItem, true, contactUri != null ? contactUri.toString() : null,
                ringtime, numberMarkStr, numberMarkInfo, -1, 0L, postDialDigits,
                false, 0, false, 0, 0L, "");
    }

    /**
     * Reachable only through the public chain, so the values it receives are those chosen by the
     * constructor above.
     */
    private PhoneCallDetails(CharSequence contactNumber, CharSequence formattedAddress,
                             String cIso, String geoCode, Pair<Integer, Integer> callTypeICCICAN,
                             long callDate, long callDuration, CharSequence name, int numberType,
                             CharSequence numberLabel, Uri contactUri, Uri photoUri, int subId,
                             boolean isDefaultNumberItem, boolean entriesExist,
                             String cachedContactUriString, int ringtime, String numberMarkStr, NumberMarkInfo numberMarkInfo,
                             int readState, long contactUserType, String postDialDigits, boolean isEncryptCall,
                             int hdType, boolean isEmergency, int presentation, long callsTypeFeatures,
                             String subject) {
        number = contactNumber;
        formattedNumber = formattedAddress;
        countryIso = cIso;
        geocode = geoCode;
        callTypes = callTypeICCICAN;
        date = callDate;
        duration = callDuration;
        this.name = name;
        this.numberType = numberType;
        this.numberLabel = numberLabel;
        this.contactUri = contactUri;
        this.photoUri = photoUri;
        subscriptionID = subId;
        // The flag passed in as isDefaultNumberItem is what sets isVoicemailNumber.
        isVoicemailNumber = isDefaultNumberItem;
        this.cachedContactUriString = cachedContactUriString;
        ringTimes = ringtime;
        this.numberMarkInfo = numberMarkStr;
        this.numberMark = numberMarkInfo;
        this.readState = readState;
        this.contactUserType = contactUserType;
        this.postDialDigits = postDialDigits;
        this.isEncryptCall = isEncryptCall;
        this.hdType = hdType;
        isEmergencyNumber = isEmergency;
        this.presentation = presentation;
        this.callsTypeFeatures = callsTypeFeatures;
    }

    /**
     * Besides direct field access, presentation can be changed here; the public constructors start
     * it at 0.
     */
    public void setPresentation(int presentation) {
        this.presentation = presentation;
    }

    public int getPresentation() {
        return presentation;
    }

    public long getCallsTypeFeatures() {
        return callsTypeFeatures;
    }

    /**
     * Builds a semicolon-separated summary of the post-dial digits, label, cached contact URI
     * string, ring count, mark string, number type, subscription id, contact URI and presentation.
     * The number, formatted number and name are left out, and null fields print as the text null.
     */
    public String toString() {
        return new StringBuffer()
                .append("postDialDigits:")
                .append(postDialDigits)
                .append(";numberlabel:")
                .append(numberLabel)
                .append(";mCachedContactUriString:")
                .append(cachedContactUriString)
                .append(";mRingTimesTextView:")
                .append(ringTimes)
                .append(";numberMarkInfo:")
                .append(numberMarkInfo)
                .append(";numberType:")
                .append(numberType)
                .append(";subscriptionID:")
                .append(subscriptionID)
                .append(";contactUri:")
                .append(contactUri)
                .append(";Presentation:")
                .append(getPresentation())
                .toString();
    }
}
