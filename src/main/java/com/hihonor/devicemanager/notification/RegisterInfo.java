/*
 * Carries a single register id string across a Parcel. Its only constructor reads that id from a
 * Parcel, and the CREATOR calls it.
 */
package com.hihonor.devicemanager.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterInfo implements Parcelable {
    private final String registerId;

    /**
     * Reads the one string that writeToParcel writes; a null id round-trips as null.
     */
    protected RegisterInfo(Parcel in) {
        registerId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(registerId);
    }

    public static final Creator<RegisterInfo> CREATOR = new Creator<RegisterInfo>() {
        @Override
        public RegisterInfo createFromParcel(Parcel in) {
            return new RegisterInfo(in);
        }

        @Override
        public RegisterInfo[] newArray(int size) {
            return new RegisterInfo[size];
        }
    };

    public String getRegisterId() {
        return registerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
