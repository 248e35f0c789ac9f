/*
 * Holds the settings for a property read: a maximum waiting time and a strategy byte, both 0 by
 * default. The only constructor fills them from a Parcel. The long is written before the byte, and
 * the constructor reads them back in the same order, so the two methods must change together.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

public class GetPropertyConfig implements Parcelable {

    private long propertyGetMaxWaitingTime = 0;

    private byte propertyGetStrategy = 0;

    protected GetPropertyConfig(Parcel in) {
        propertyGetMaxWaitingTime = in.readLong();
        propertyGetStrategy = in.readByte();
    }

    public static final Creator<GetPropertyConfig> CREATOR = new Creator<GetPropertyConfig>() {
        @Override
        public GetPropertyConfig createFromParcel(Parcel in) {
            return new GetPropertyConfig(in);
        }

        @Override
        public GetPropertyConfig[] newArray(int size) {
            return new GetPropertyConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(propertyGetMaxWaitingTime);
        dest.writeByte(propertyGetStrategy);
    }
}
