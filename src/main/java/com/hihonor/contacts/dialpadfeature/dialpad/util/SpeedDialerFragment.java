package com.hihonor.contacts.dialpadfeature.dialpad.util;

/**
 * Holds the speed-dial entry type of the dial pad.
 */
public class SpeedDialerFragment {
    /**
     * One speed-dial key: the phone data row it points at, or dataId -1 with the number itself.
     */
    public static class DialPadState {
        public long dataId;
        public String contactNumber;

        public DialPadState(long dataId, String contactNumber) {
            this.dataId = dataId;
            this.contactNumber = contactNumber;
        }
    }
}
