package com.android.contacts.appfeature.rcs.external;

import android.os.Bundle;
import android.os.Parcelable;

import com.android.contacts.appfeature.rcs.util.HwLog;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.rcs.commonInterface.metadata.Capabilities;

/**
 * Private encapsulation of RCS Capabilities
 */
public class RcsCapabilities {
    private static final String TAG = "RcsCapabilities";

    /**
     * The instance methods never null-check this field, so objects must be built with a non-null
     * Capabilities. The Bundle factory below guarantees that.
     */
    private Capabilities mCapabilities;

    /**
     Constructor
     @param capabilities Capabilities
     */
    public RcsCapabilities(Capabilities capabilities) {
        mCapabilities  = capabilities;
    }

    /**
     Create RcsCapabilities object
     @return The RcsCapabilities object created
     */
    public static RcsCapabilities getCapabilities() {
        // Wraps a new Capabilities holding its own default values. Nothing is read from the
        // service.
        Capabilities cap = new Capabilities();
        return new RcsCapabilities(cap);
    }

    /**
     Create and initialize the RcsCapabilities object by Bundle
     @param data Bundle Data resource for initializing the RcsCapabilities object
     @return The RcsCapabilities object created
     */
    public static RcsCapabilities getCapabilities(Bundle data) {
        if (data == null) {
            HwLog.w(TAG, "getCapabilites bundle is null");
            return null;
        }
        // Must run before the parcelable is read, because the Bundle needs a class loader that can
        // resolve Capabilities when it unmarshals.
        setClassLoader(data);
        Parcelable mParcelable = SafetyBundleHelper.getSafeParcelable(data,
            RcsMsgConst.PARA_CAPABILITIES_CMD_CAPABILITIES_CLASS);
        // Catches both a missing key (null) and an object of another type. Either way the caller
        // gets null, never a ClassCastException.
        if (!(mParcelable instanceof Capabilities)) {
            HwLog.w(TAG, "getCapabilites capbilities is null");
            return null;
        }
        Capabilities cap = (Capabilities) mParcelable;
        return new RcsCapabilities(cap);
    }

    /**
     Set the class loader to de-serialization the Bundle data
     @param data Bundle Data resource for setting the class loader
     */
    public static void setClassLoader(Bundle data) {
        if (data == null) {
            HwLog.w(TAG, "setClassLoader bundle is null");
            return;
        }
        // Uses the loader that loaded Capabilities, so unparcelling finds that class.
        data.setClassLoader(Capabilities.class.getClassLoader());
    }

    /**
     Get the phone number from Bundle data
     @param data Bundle Data resource for getting the phone number
     @return The phone number string
     */
    public static String getPhoneNumber(Bundle data) {
        if (data == null) {
            HwLog.w(TAG, "getPhoneNumber bundle is null");
            return null;
        }
        // A null bundle gives null. A missing key gives whatever getSafeString returns.
        return SafetyBundleHelper.getSafeString(data, RcsMsgConst.M_PARA_CAPABILITIES_CMD_PHONE_NUMBER);
    }

    /**
     Check whether preCall is supported or not
     @return Whether preCall is supported or not
     */
    public boolean isPreCallSupported() {
        return mCapabilities.isPreCallSupported();
    }

    /**
     * Check whether the file transfer via HTTP(FT_HTTP) is supported or not
     * @return Whether istFtViaHttpSupported or not.
     */
    public boolean istFtViaHttpSupported() {
        return mCapabilities.istFtViaHttpSupported();
    }

    /**
     Check whether the user is online or not
     @return Whether the user is online or not
     */
    public boolean isOnLine() {
        return mCapabilities.isOnLine();
    }

    /**
     * Check whether the file transfer is supported.
     * @return Whether the file transfer is supported.
     */
    public boolean isFileTransferSupported() {
        return mCapabilities.isFileTransferSupported();
    }

    /**
     Set whether preCall is supported or not
     @param isSupported Whether preCall is supported
     */
    public void setIsSuptPreCall(boolean isSupported) {
        mCapabilities.setIsSuptPreCall(isSupported);
    }

    /**
     Set whether the user is online or not
     @param isOnLine Whether the user is online
     */
    public void setIsOnLine(boolean isOnLine) {
        mCapabilities.setIsOnLine(isOnLine);
    }
    /**
     * Check whether the video call is supported.
     * @return Whether the video call is supported.
     */
    public boolean isVideoCallSupported() {
           return mCapabilities.isVideoCallSupported();
    }
}
