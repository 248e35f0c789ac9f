package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Device linkage mode
 */
public enum OnlineType implements Parcelable {

    /**
     * access point online
     */
    AP_ONLINE,

    /**
     * COAP online
     */
    COAP_ONLINE,

    /**
     * MQTT online
     */
    MQTT_ONLINE,

    /**
     * BLE online
     */
    BLE_ONLINE,

    /**
     * WIFI online
     */
    WIFI_ONLINE,

    /**
     * BR online
     */
    BR_ONLINE,

    /**
     * MQTT_THIRD_ONLINE
     */
    MQTT_THIRD_ONLINE;
    /**
     * Instance definition
     */
    public static final Creator<OnlineType> CREATOR = new Creator<OnlineType>() {
        // Decoding is by ordinal, from AP_ONLINE = 0 to MQTT_THIRD_ONLINE = 6. New constants
        // belong at the end so existing ordinals keep their meaning.
        @Override
        public OnlineType createFromParcel(Parcel source) {
            int type = source.readInt();
            // A value of 7 or more falls back to AP_ONLINE.
            if (type >= OnlineType.values().length) {
                return AP_ONLINE;
            }
            return OnlineType.values()[type];
        }

        @Override
        public OnlineType[] newArray(int size) {
            return new OnlineType[size];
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
