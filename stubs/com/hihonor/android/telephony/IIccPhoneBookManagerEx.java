// Stand-in for the phone maker's framework class com.hihonor.android.telephony.IIccPhoneBookManagerEx (not served anywhere).
package com.hihonor.android.telephony;

/** The SIM phone book (ADN) of a plain SIM: records of 28 bytes (14 for the name), 250 of them. */
public class IIccPhoneBookManagerEx {
    public static final int RECORD_SIZE = 28;
    public static final int RECORD_COUNT = 250;

    private static final IIccPhoneBookManagerEx INSTANCE = new IIccPhoneBookManagerEx();

    public static IIccPhoneBookManagerEx getDefault() {
        return INSTANCE;
    }

    /** {record size, total size, record count} */
    public int[] getAdnRecordsSize(int efid) {
        return new int[] {RECORD_SIZE, RECORD_SIZE * RECORD_COUNT, RECORD_COUNT};
    }

    public int[] getAdnRecordsSizeOnSubscription(int subId, int efid) {
        return getAdnRecordsSize(efid);
    }

    public int[] getRecordsSize() {
        return getAdnRecordsSize(0x6F3A);
    }

    public int[] getRecordsSize(int subId) {
        return getRecordsSize();
    }

    public int getAlphaTagEncodingLength(String alphaTag) {
        return HwIccUtilsEx.getAlphaTagEncodingLength(alphaTag);
    }
}
