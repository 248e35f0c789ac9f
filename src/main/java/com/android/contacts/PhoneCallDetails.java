package com.android.contacts;

import android.net.Uri;
import android.util.Pair;

/**
 * The details of a call log entry (or a group of calls with the same number) to show.
 */
public class PhoneCallDetails {
    public CharSequence number;
    public String postDialDigits;
    public CharSequence formattedNumber;
    public String formattedNumberStr;
    public String normalizedNumber;
    public String countryIso;
    public String geocode;
    /** The type of the calls (first) and how many calls the entry stands for (second). */
    public Pair<Integer, Integer> callTypes;
    public long date;
    public long duration;
    public String name;
    public int numberType;
    public CharSequence numberLabel;
    public Uri contactUri;
    public String cachedContactUriString;
    public int presentation;
    public long rowId;
    public int groupSize = 1;
    public int phoneCallDetailsPosition;
    public boolean isNew;
    public long callsTypeFeatures;
    public String outgoingNum;
    public String numberMarkInfo;
    public String originMarkInfo;
    public boolean isSpecialNumber;
    public int subscriptionID;
    public String accountComponentName;
    public String phoneCallDetailId;
    public String transcription;
    public String voiceMailNumber;
    /** The name the user gave the device a distributed call went through. */
    public String deviceRemarkName;
    /** The recordings made during the call, and the record assistant's summaries. */
    public com.android.contacts.hap.calllog.CallRecord.CallRecordItem[] callRecordItems;
    public com.android.contacts.hap.calllog.CallRecord.CallRecordItem[] summaryItems;
    /** The record assistant's subtitles of the call, if it made some. */
    public String subtitlePath;
    /** The phone type column of the call's call log row. */
    public int isPrimary;
    public boolean isSatellitePhoneCall;
    public int ringTimes;
    /** HD / VoLTE / VoWiFi kind of the call (low four bits). */
    public int mHdType;
    public boolean isEncryptCall;
    /** The row's RTT icon is to be drawn again: the call's transcript changed. */
    public boolean isRefreshRTTIcon;

    public String getNumber() {
        return number == null ? null : number.toString();
    }

    public String getName() {
        return name;
    }

    public int getPresentation() {
        return presentation;
    }

    public long getCallsTypeFeatures() {
        return callsTypeFeatures;
    }

    public String getFormattedNumberStr() {
        return formattedNumberStr;
    }

    public String getVoiceMailNumber() {
        return voiceMailNumber;
    }

    public EncryptCallStatus getEncryptCallStatus() {
        return new EncryptCallStatus(isEncryptCall);
    }

    /**
     * Whether the call was encrypted.
     */
    public static class EncryptCallStatus {
        private final boolean mIsEncryptCall;

        public EncryptCallStatus(boolean isEncryptCall) {
            mIsEncryptCall = isEncryptCall;
        }

        public boolean isEncryptCall() {
            return mIsEncryptCall;
        }
    }

    public String getDeviceRemarkName() {
        return deviceRemarkName;
    }
}
