/*
 * Carries one device change event across a Parcel: a node id, a cloud id, a DeviceChangeType
 * saying what changed, and a payload whose concrete Parcelable class depends on the event.
 * writeToParcel and the Parcel constructor must keep the same field order, because Parcel reads
 * are positional.
 */
package com.hihonor.devicemanager.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * T only bounds the payload type, and the CREATOR below is raw. The payload's real class is
 * therefore chosen from the class name stored in the parcel, not from T.
 */
public class DeviceChangeNotification<T extends Parcelable> implements Parcelable {
    private String nodeId;
    private String cloudId;
    private DeviceChangeType changeType;
    private T notificationInfo;

    public String getNodeId() {
        return nodeId;
    }

    public String getCloudId() {
        return cloudId;
    }

    /**
     * Reads in the order writeToParcel writes: two strings, then two parcelables. Each
     * readParcelable call resolves the stored class name through this class's loader.
     */
    protected DeviceChangeNotification(Parcel in) {
        nodeId = in.readString();
        cloudId = in.readString();
        changeType = in.readParcelable(getClass().getClassLoader());
        notificationInfo = in.readParcelable(getClass().getClassLoader());
    }

    public static final Creator<DeviceChangeNotification> CREATOR = new Creator<DeviceChangeNotification>() {
        @Override
        public DeviceChangeNotification createFromParcel(Parcel in) {
            return new DeviceChangeNotification(in);
        }

        @Override
        public DeviceChangeNotification[] newArray(int size) {
            return new DeviceChangeNotification[size];
        }
    };

    public DeviceChangeNotification() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        dest.writeString(cloudId);
        // writeParcelable records the class name ahead of the data so the reader can pick the
        // matching CREATOR. A null changeType or payload is written as a null marker and read back
        // as null.
        dest.writeParcelable(changeType, 0);
        dest.writeParcelable(notificationInfo, 0);
    }

    public T getNotificationInfo() {
        return notificationInfo;
    }

    public DeviceChangeType getChangeType() {
        return changeType;
    }

    /**
     * The wire form is the ordinal, so inserting or reordering constants changes what values
     * already exchanged with peers mean.
     */
    public enum DeviceChangeType implements Parcelable {
        /** 设备在线状态变更*/
        DeviceOnlineStatusChange,
        /** 设备注册变更*/
        DeviceRegisterChange,
        /** 设备解绑变更*/
        DeviceUnregisterChange,
        /** 设备信息变更*/
        DeviceProfileChange,
        /** 服务就绪*/
        ServiceReady,
        /** 本机nodeId变更*/
        LocalDeviceNodeIdChange,
        /** 设备OTA状态变更*/
        DeviceOtaStatusChanged,
        /** 设备OTA下载超时时间变更*/
        DeviceOtaDownloadTimeoutChanged,
        /** 设备OTA检测到新版本*/
        DeviceOtaNewVersionChanged,
        /** 设备MCU的OTA新版本变更*/
        DeviceOtaMCUNewVersionChanged,
        /** 设备OTA自动开关变更*/
        DeviceOtaAutoSwitchChanged,
        /** 设备OTA进度变更*/
        DeviceOtaProgressChanged,

        /**
         * 设备名称发生变更
         */
        DeviceNameChanged,
        /**
         * 设备状态发生变更
         */
        DeviceStatusChanged,
        /**
         * 设备特征发生变更
         */
        DeviceCharacteristicChange;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the ordinal is written; for example, ServiceReady goes out as 4.
            dest.writeInt(this.ordinal());
        }

        public static final Parcelable.Creator<DeviceChangeType> CREATOR = new Parcelable.Creator<DeviceChangeType>() {
            @Override
            public DeviceChangeType createFromParcel(Parcel in) {
                int value = in.readInt();
                // There are 15 constants, so a received value of 15 or more decodes to null
                // instead of throwing, and getChangeType then returns null.
                if (value >= DeviceChangeType.values().length) {
                    return null;
                }
                return DeviceChangeType.values()[value];
            }

            @Override
            public DeviceChangeType[] newArray(int size) {
                return new DeviceChangeType[size];
            }
        };
    }

}
