package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.hihonor.devicemanager.utils.DeepCloneable;
import com.hihonor.devicemanager.utils.PrivacyPrintUtils;

import java.util.Objects;

/**
 * property
 *
 */
public class Property extends DeepCloneable implements Parcelable {
    /**
     * propertyId
     */
    @JSONField(name = "propertyId")
    private String propertyId;
    /**
     * propertyValue
     */
    @JSONField(name = "propertyValue")
    private Object propertyValue;

    @JSONField(name = "reportId")
    private long reportId;

    /**
     * Only propertyId and propertyValue cross the parcel. reportId arrives as 0.
     */
    protected Property(Parcel in) {
        propertyId = in.readString();
        // This must pair with writeValue. A null class loader reads custom value types with the
        // default loader.
        propertyValue = in.readValue(null);
    }


    /**
     * Empty parameterless construction method
     */
    public Property() {
    }


    /**
     * Sequence definition
     *
     */
    public static final Creator<Property> CREATOR = new Creator<Property>() {
        @Override
        public Property createFromParcel(Parcel in) {
            return new Property(in);
        }

        @Override
        public Property[] newArray(int size) {
            return new Property[size];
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
     * Writes the property id and value to the parcel
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(propertyId);
        // Parcel.writeValue accepts only types it knows how to marshal, and throws at runtime for
        // any other value type.
        dest.writeValue(propertyValue);
    }

    /**
     * Get the property id
     *
     * @return String the propertyId
     */
    public String getPropertyId() {
        return propertyId;
    }

    /**
     * Get the property value
     *
     * @return Object the propertyValue
     */
    public Object getPropertyValue() {
        return propertyValue;
    }

    /**
     * Set the property value
     */
    public void setPropertyValue(Object propertyValue) {
        // The reference is stored as given, so later changes to a mutable value show through this
        // Property.
        this.propertyValue = propertyValue;
    }

    @Override
    public String toString() {
        // The value passes through PrivacyPrintUtils before printing. Objects.toString turns a
        // null value into "null" first, so the masking call always gets a string.
        return "Property{" +
                "propertyId='" + propertyId + '\'' +
                ", propertyValue=" + PrivacyPrintUtils.getPriPrint(Objects.toString(propertyValue)) +
                ", reportId=" + reportId +
                '}';
    }
}
