package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Device online status
 */
public enum OnlineStatus implements Parcelable {
    /**
     * Device online
     */
    Online,
    /**
     * Device offline
     */
    Offline;
    /**
     * instance definition
     */
    public static final Creator<OnlineStatus> CREATOR = new Creator<OnlineStatus>() {
        // Decoding is by ordinal, so Online is 0 and Offline is 1. Swapping the constants would
        // invert the status across processes.
        @Override
        public OnlineStatus createFromParcel(Parcel source) {
            int status = source.readInt();
            // Any value of 2 or more maps to Online, so a constant added later reads as Online on
            // older readers.
            if (status >= OnlineStatus.values().length) {
                return Online;
            }
            return OnlineStatus.values()[status];
        }

        @Override
        public OnlineStatus[] newArray(int size) {
            return new OnlineStatus[size];
        }
    };

    /**
     * The method does not have parameters and has return values
     *
     * @return int
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ordinal to the parcel
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
