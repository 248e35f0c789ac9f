package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.ErrorCode;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.callback.DeviceUpdateCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Device update request
 */
public class DeviceUpdateRequest implements Parcelable {
    /**
     * Target node ID
     */
    private String nodeId;

    /**
     * Service ID and property
     */
    private Map<String, List<Property>> svcIdProperties;

    /**
     * Calling package name
     */
    private String callingPkgName;

    /**
     * Result callback
     */
    private IBinder callback;

    /**
     * error code
     */
    private ErrorCode errorCode;

    /**
     * Get error code.
     *
     * @return {@link ErrorCode}
     */
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * errorCode is left null here. It only gets a value when the object is read back from a
     * parcel.
     */
    public DeviceUpdateRequest(
            String nodeId,
            Map<String, List<Property>> svcIdProperties,
            String callingPkgName,
            DeviceUpdateCallback callback) {
        this.nodeId = nodeId;
        this.svcIdProperties = svcIdProperties;
        this.callingPkgName = callingPkgName;
        this.callback = callback;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: nodeId, map, package name, callback
     * binder, error code. A change to one side must be mirrored in the other and in
     * readFromParcel.
     */
    protected DeviceUpdateRequest(Parcel in) {
        this.nodeId = in.readString();
        this.svcIdProperties = new HashMap<>();
        // readMap fills an existing map rather than returning one, so the map is created first.
        // Property's class loader lets the List<Property> values be unparceled.
        in.readMap(this.svcIdProperties, Property.class.getClassLoader());
        this.callingPkgName = in.readString();
        this.callback = in.readStrongBinder();
        this.errorCode = in.readParcelable(getClass().getClassLoader());
    }

    public static final Creator<DeviceUpdateRequest> CREATOR =
            new Creator<DeviceUpdateRequest>() {
                @Override
                public DeviceUpdateRequest createFromParcel(Parcel in) {
                    return new DeviceUpdateRequest(in);
                }

                @Override
                public DeviceUpdateRequest[] newArray(int size) {
                    return new DeviceUpdateRequest[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nodeId);
        dest.writeMap(this.svcIdProperties);
        dest.writeString(this.callingPkgName);
        dest.writeStrongBinder(this.callback);
        // A null errorCode is written as null, so reading it back also gives null.
        dest.writeParcelable(this.errorCode, 0);
    }

    /**
     * Read data from parcel to this object.
     *
     * @param in the parcel to read data from
     */
    public void readFromParcel(Parcel in) {
        // Overwrites every field of this object, including replacing the map, with data from a
        // reply parcel. The read order must match writeToParcel.
        this.nodeId = in.readString();
        this.svcIdProperties = in.readHashMap(Property.class.getClassLoader());
        this.callingPkgName = in.readString();
        this.callback = in.readStrongBinder();
        this.errorCode = in.readParcelable(ErrorCode.class.getClassLoader());
    }

    /**
     * The builder of {@link DeviceUpdateRequest}
     */
    public static final class Builder {
        private final String nodeId;

        private final Map<String, List<Property>> updateProperties = new HashMap<>();

        private final String callingPkgName;

        private DeviceUpdateCallback callback;

        /**
         * Initialize update request builder
         *
         * @param nodeId target node ID
         * @param callingPkgName calling package name
         */
        public Builder(String nodeId, String callingPkgName) {
            this.nodeId = nodeId;
            this.callingPkgName = callingPkgName;
        }

        /**
         * The property(will be update) with corresponding service ID
         *
         * @param serviceId service ID
         * @param property property
         * @return builder
         */
        public Builder setProperty(String serviceId, Property property) {
            // Each service ID maps to a one-element list. Calling again with the same service ID
            // replaces the earlier property instead of adding to it.
            this.updateProperties.put(serviceId, Collections.singletonList(property));
            return this;
        }

        /**
         * Build device update request
         *
         * @return device update request
         */
        public DeviceUpdateRequest build() {
            // A copy of the builder's map is passed, so later setProperty calls on this builder
            // do not change requests already built.
            return new DeviceUpdateRequest(
                    this.nodeId, new HashMap<>(this.updateProperties), this.callingPkgName, this.callback);
        }
    }
}
