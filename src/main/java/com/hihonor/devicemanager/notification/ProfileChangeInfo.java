/*
 * Wraps the list of DeviceChangedInfo entries for one profile change and moves it across a Parcel
 * with writeList and readList.
 */
package com.hihonor.devicemanager.notification;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ProfileChangeInfo<T extends Parcelable> implements Parcelable {
    /**
     * The list is created at declaration, so it already exists when the Parcel constructor body
     * runs, and readList appends into it.
     */
    private List<DeviceChangedInfo<T>> allChangedInfo = new ArrayList<>();

    private ProfileChangeInfo(Parcel in) {
        in.readList(allChangedInfo, getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element together with its class name, which is why reading back
        // needs a class loader.
        dest.writeList(allChangedInfo);
    }

    public static final Creator<ProfileChangeInfo> CREATOR = new Creator<ProfileChangeInfo>() {
        @Override
        public ProfileChangeInfo createFromParcel(Parcel in) {
            return new ProfileChangeInfo(in);
        }

        @Override
        public ProfileChangeInfo[] newArray(int size) {
            return new ProfileChangeInfo[size];
        }
    };

    public List<DeviceChangedInfo<T>> getAllChangedInfo() {
        return allChangedInfo;
    }
}
