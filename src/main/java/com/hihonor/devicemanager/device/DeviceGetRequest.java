/*
 * Carries a device query filter, the calling package name and a client id across a binder boundary
 * as a Parcelable.
 */
package com.hihonor.devicemanager.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.DeviceFilter;

public class DeviceGetRequest implements Parcelable {
    private DeviceFilter filter;
    private String callingPkgName;
    private String clientId;

    public DeviceGetRequest(DeviceFilter filter, String callingPkgName, String clientId) {
        this.filter = filter;
        this.callingPkgName = callingPkgName;
        this.clientId = clientId;
    }

    protected DeviceGetRequest(Parcel parcel) {
        // Fields are read in the order that writeToParcel writes them: filter, package name, then
        // client id. Changing one side without the other misreads the parcel.
        this.filter = (DeviceFilter) parcel.readParcelable(DeviceFilter.class.getClassLoader());
        this.callingPkgName = parcel.readString();
        this.clientId = parcel.readString();
    }

    public static final Creator<DeviceGetRequest> CREATOR = new Creator<DeviceGetRequest>() {
        @Override
        public DeviceGetRequest createFromParcel(Parcel parcel) {
            return new DeviceGetRequest(parcel);
        }

        @Override
        public DeviceGetRequest[] newArray(int i) {
            return new DeviceGetRequest[i];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.filter, i);
        parcel.writeString(this.callingPkgName);
        parcel.writeString(this.clientId);
    }
}
