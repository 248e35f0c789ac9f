/*
 * Holds a device version string and its description, parcelled as two strings in that order.
 * Equality and hashing cover both fields through Objects.equals and Objects.hash. Two instances
 * with the same strings, or with both fields null, are therefore equal and hash alike.
 */
package com.hihonor.devicemanager.ota;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 设备版本信息
 */
public class DeviceVersion implements Parcelable {
    private String version;

    private String description;

    /**
     * Leaves version and description null; within this class only the Parcel constructor assigns
     * them.
     */
    public DeviceVersion() { }

    protected DeviceVersion(Parcel in) {
        version = in.readString();
        description = in.readString();
    }

    public static final Creator<DeviceVersion> CREATOR = new Creator<DeviceVersion>() {
        @Override
        public DeviceVersion createFromParcel(Parcel in) {
            return new DeviceVersion(in);
        }

        @Override
        public DeviceVersion[] newArray(int size) {
            return new DeviceVersion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(description);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass instead of using instanceof means a subclass instance never equals a
        // plain DeviceVersion, which keeps equals symmetric.
        if (obj == null || getClass() !=  obj.getClass()) {
            return false;
        }
        DeviceVersion version1 = (DeviceVersion) obj;
        return Objects.equals(version, version1.version) && Objects.equals(description, version1.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(version, description);
    }

    @Override
    public String toString() {
        return "DeviceVersion{" +
                "version='" + version + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
