/*
 * Describes one end-side device as the device manager service delivers it: identity strings,
 * product type, connection types, online status, pairing info and security level, all copied
 * through a Parcel. Devices returned by DeviceManager.getDevices or getLocalDevice have manager
 * set. Their getDeviceName, getProperty and setProperty forward to that manager with this device's
 * nodeId. A Device rebuilt from a Parcel has no manager, so getProperty and setProperty throw
 * DeviceException, and getDeviceName returns an empty string unless nodeId is empty.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.devicemanager.utils.DMLog;
import com.hihonor.devicemanager.utils.DataValidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示一个端侧设备。
 */
public class Device implements Parcelable {
    /**
     * 设备支持的命令编码类型
     */
    public enum CmdEncodeType {
        /**
         * Property JSON 编码
         */
        PROFILE_JSON,
        /**
         * Property TLV 编码
         */
        PROFILE_TLV,
        /**
         * BLE RAW 编码
         */
        BLE_RAW,
        /**
         * 编码类型未知，初始值
         */
        UNKNOWN
    };

    /**
     * Device manager instance
     */
    DeviceManager manager;

    /**
     * 命令编码类型
     */
    CmdEncodeType cmdEncodeType = CmdEncodeType.UNKNOWN;

    /**
     * 节点 id
     */
    String nodeId = "";

    /**
     * 云上的设备id
     */
    String cloudId = "";

    /**
     * 产品 id
     */
    String prodId = "";

    /**
     * 合作伙伴id
     */
    String partnerId = "";

    /**
     * 设备名称
     */
    String deviceName = "";

    /**
     * 设备类型
     */
    int devType = 0;

    /**
     * 支持的连接方式
     */
    List<OnlineType> onlineTypes = new ArrayList<>();

    /**
     * 在线状态
     */
    OnlineStatus onlineStatus = OnlineStatus.Offline;

    /**
     * 蓝牙配对信息
     */
    String blePairInfo = "";

    /**
     * 安全等级
     */
    SecurityLevel securityLevel = SecurityLevel.SL3;

    /**
     * 设备角色
     */
    int role = 0;

    /**
     * 产品类型
     */
    DeviceProductType deviceProductType;

    Device(){};

    /**
     * Field order here must match writeToParcel exactly. manager, cmdEncodeType and role are not
     * parcelled, so they keep their declared defaults: null, UNKNOWN and 0. readParcelable returns
     * null where the writer wrote null, so deviceProductType, onlineStatus and securityLevel can
     * be null despite their initializers.
     */
    protected Device(Parcel in) {
        this();
        nodeId = in.readString();
        cloudId = in.readString();
        devType = in.readInt();
        prodId = in.readString();
        deviceName = in.readString();
        deviceProductType = in.readParcelable(getClass().getClassLoader());
        // readArrayList builds a new list with the class loader of Device, replacing the empty
        // default list.
        onlineTypes = in.readArrayList(getClass().getClassLoader());
        onlineStatus = in.readParcelable(getClass().getClassLoader());
        blePairInfo = in.readString();
        securityLevel = in.readParcelable(getClass().getClassLoader());
        partnerId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        dest.writeString(cloudId);
        dest.writeInt(devType);
        dest.writeString(prodId);
        dest.writeString(deviceName);
        dest.writeParcelable(deviceProductType, 0);
        dest.writeList(onlineTypes);
        dest.writeParcelable(onlineStatus, 0);
        dest.writeString(blePairInfo);
        dest.writeParcelable(securityLevel, 0);
        dest.writeString(partnerId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    public String getNodeId() {
        return nodeId;
    }

    /**
     * With an empty nodeId the stored deviceName is returned. Otherwise the name is fetched live
     * from the service through the manager, and a missing manager yields an empty string rather
     * than the stored field. DeviceManager.getDeviceName catches DeviceException and returns an
     * empty string, so failures surface here as an empty name.
     */
    public String getDeviceName() {
        if (TextUtils.isEmpty(nodeId)) {
            DMLog.i(Device.class.getSimpleName(),
                    "getDeviceName: nodeId is empty, return deviceName directly.");
            return deviceName;
        }
        DeviceManager deviceManager = manager;
        if (deviceManager == null) {
            return "";
        }
        return deviceManager.getDeviceName(nodeId);
    }

    public DeviceProductType getDeviceProductType() {
        return deviceProductType;
    }

    /**
     * 获取在线状态
     * 
     */

    public OnlineStatus getOnlineStatus() {
        return this.onlineStatus;
    }

    /**
     * 获取设备属性
     *
     * @param serviceId 服务Id
     * @param propertyId 属性Id
     * @return Property
     */
    public Property getProperty(String serviceId, String propertyId)
            throws DeviceException {
        // nodeId must be non-empty, and both ids must pass the DataValidUtils checks before any
        // remote call; otherwise the call fails with INVALID_ARGUMENT.
        if (TextUtils.isEmpty(nodeId) || !DataValidUtils.isServiceIdValid(serviceId)
                || !DataValidUtils.isPropertyIdValid(propertyId)) {
            DMLog.e(Device.class.getSimpleName(), "getProperty, invalid argument.");
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        // No GetPropertyConfig is passed. The manager returns the first property of the reply for
        // serviceId, or null when the service sent none.
        return requireManager("getProperty").getProperty(nodeId, serviceId, propertyId, null);
    }

    /**
     * 设置设备属性
     * 
     * @param serviceId 服务id
     * @param property 属性
     */
    public void setProperty(String serviceId, Property property) throws DeviceException {
        // Only serviceId and property are checked here. An empty nodeId is rejected by
        // DeviceManager.setDeviceProperty with the same INVALID_ARGUMENT code, after which the
        // main-thread rule applies.
        if (TextUtils.isEmpty(serviceId) || property == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        requireManager("setProperty").setDeviceProperty(nodeId, serviceId, property);
    }

    /**
     * The attached manager; a device read from a Parcel has none, and the call is refused.
     */
    private DeviceManager requireManager(String method) throws DeviceException {
        DeviceManager deviceManager = manager;
        // A missing manager is reported with INVALID_ARGUMENT, and the message says the manager is
        // null.
        if (deviceManager == null) {
            DMLog.e(Device.class.getSimpleName(), method + ", manager is null.");
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "device manager is null");
        }
        return deviceManager;
    }
}
