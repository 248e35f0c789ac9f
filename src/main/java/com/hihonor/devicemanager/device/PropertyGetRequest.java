/*
 * Carries a property query across Binder and back. The caller sets the node id, a map from service
 * id to property ids, the package name, an operator and a config.
 * IDeviceManager.Proxy.getProperties writes the object and, when the reply's flag is nonzero,
 * reads the reply back into the same object with readFromParcel, so results arrive in
 * serviceIdToProperties and errorCode. The parcel constructor, writeToParcel and readFromParcel
 * share one field order, so all three must change together.
 */
package com.hihonor.devicemanager.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.ErrorCode;
import com.hihonor.devicemanager.GetPropertyConfig;
import com.hihonor.devicemanager.Property;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 属性获取请求
 */
public class PropertyGetRequest implements Parcelable {
    /** 目标设备id */
    private String nodeId;

    /** 获取属性的参数（key:serviceId, value:propertyId） */
    private Map<String, List<String>> serviceIdToPropertyIds = new HashMap<>();

    /**
     * Result map from service id to properties. readFromParcel clears and refills this same map
     * instead of replacing it, so a reference taken from getServiceIdToProperties before the call
     * sees the results afterwards.
     */
    private Map<String, List<Property>> serviceIdToProperties = new HashMap<>();

    /** 调用方包名 */
    private String callingPkgName;

    /** 结果回调 返回码 */
    private ErrorCode errorCode;

    /** 获取设备属性时的操作命令 */
    private int operator;

    /** 获取设备属性的包含的配置信息 */
    private GetPropertyConfig getPropertyConfig;

    protected PropertyGetRequest(Parcel in) {
        this.nodeId = in.readString();
        // No class loader is given here; the keys are strings and the values are lists of property
        // id strings, not Property objects.
        this.serviceIdToPropertyIds = in.readHashMap(null);
        // readMap fills the empty map created by the field initializer.
        in.readMap(this.serviceIdToProperties, Property.class.getClassLoader());
        this.callingPkgName = in.readString();
        this.operator = in.readInt();
        this.getPropertyConfig = in.readParcelable(GetPropertyConfig.class.getClassLoader());
        this.errorCode = in.readParcelable(ErrorCode.class.getClassLoader());

    }

    /**
     * Only the node id is set: both maps start empty, operator is 0, and config and errorCode are
     * null.
     */
    public PropertyGetRequest(String nodeId){
        this.nodeId = nodeId;
    }

    public Map<String, List<Property>> getServiceIdToProperties() {
        // Returns the live map, so a caller's changes to it are written with the request.
        return this.serviceIdToProperties;
    }

    public void setRequestConfig(GetPropertyConfig getPropertyConfig) {
        this.getPropertyConfig = getPropertyConfig;
    }

    /**
     * get Error Code
     * @return ErrorCode
     */
    public ErrorCode getErrorCode() {
        // Null until a parcel read sets it, which happens for example after getProperties copies a
        // reply into this object.
        return errorCode;
    }

    public static final Creator<PropertyGetRequest> CREATOR =
            new Creator<PropertyGetRequest>() {
                @Override
                public PropertyGetRequest createFromParcel(Parcel in) {
                    return new PropertyGetRequest(in);
                }

                @Override
                public PropertyGetRequest[] newArray(int size) {
                    return new PropertyGetRequest[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must follow the same order as the parcel constructor and readFromParcel.
        dest.writeString(this.nodeId);
        dest.writeMap(this.serviceIdToPropertyIds);
        dest.writeMap(this.serviceIdToProperties);
        dest.writeString(this.callingPkgName);
        dest.writeInt(this.operator);
        dest.writeParcelable(this.getPropertyConfig, 0);
        dest.writeParcelable(this.errorCode, 0);
    }

    public void readFromParcel(Parcel in) {
        this.nodeId = in.readString();
        // Unlike the result map, the request map is replaced by a new object.
        this.serviceIdToPropertyIds = in.readHashMap(null);
        // readMap adds into the existing map without clearing it, so the map is cleared first
        // and only the entries from the parcel remain.
        this.serviceIdToProperties.clear();
        in.readMap(this.serviceIdToProperties, Property.class.getClassLoader());
        this.callingPkgName = in.readString();
        this.operator = in.readInt();
        this.getPropertyConfig = in.readParcelable(GetPropertyConfig.class.getClassLoader());
        this.errorCode = in.readParcelable(ErrorCode.class.getClassLoader());
    }

    public void setRequestParams(Map<String, List<String>> serviceIdToProperties) {
        // Sets the request map of property ids, not the result map, and keeps the caller's map by
        // reference.
        this.serviceIdToPropertyIds = serviceIdToProperties;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setCallingPkgName(String callingPkgName) {
        this.callingPkgName = callingPkgName;
    }
}
