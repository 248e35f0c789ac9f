package com.hihonor.contacts.enterprise;

/**
 * Internal use class storing information corresponding to capacity
 */
public class CapacityInfo {
    // Validation indicator for internal component. 0: voip dial is not supported 1: voip dial is supported
    private int mIsSupportVoipDial;

    // Validation indicator for internal component. 0: search link is not supported 1: search link is supported
    private int mIsSupportSearchLink;

    // Validation indicator for internal component. 0: profile link is not supported 1: profile link is supported
    private int mIsSupportProfileLink;

    /**
     * Flags are plain ints. CapacityManager treats only 1 as supported, so any other value,
     * including the default 0, reads as unsupported.
     */
    public int getSupportVoipDial() {
        return mIsSupportVoipDial;
    }

    /**
     * Stored as given with no range check; the value comes straight from the provider's cursor
     * column.
     */
    public void setSupportVoipDial(int supportVoipDial) {
        mIsSupportVoipDial = supportVoipDial;
    }

    public int getSupportSearchLink() {
        return mIsSupportSearchLink;
    }

    public void setSupportSearchLink(int supportSearchLink) {
        mIsSupportSearchLink = supportSearchLink;
    }

    public int getSupportProfileLink() {
        return mIsSupportProfileLink;
    }

    public void setSupportProfileLink(int supportProfileLink) {
        mIsSupportProfileLink = supportProfileLink;
    }
}
