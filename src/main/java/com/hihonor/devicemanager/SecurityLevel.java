/*
 * Sends a level as its ordinal, so the order of the constants is part of the parcel format.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Security level of a device, sent by ordinal like the other enums of this SDK.
 */
public enum SecurityLevel implements Parcelable {
    SL1,
    SL2,
    SL3,
    SL4;

    public static final Creator<SecurityLevel> CREATOR = new Creator<SecurityLevel>() {
        @Override
        public SecurityLevel createFromParcel(Parcel source) {
            int level = source.readInt();
            // An ordinal outside the constants reads as SL3: 1 gives SL2, while 7 or -1 give SL3.
            if (level < 0 || level >= SecurityLevel.values().length) {
                return SL3;
            }
            return SecurityLevel.values()[level];
        }

        @Override
        public SecurityLevel[] newArray(int size) {
            return new SecurityLevel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
