package com.android.contacts.calllog;

import android.net.Uri;
import android.text.TextUtils;

import com.android.contacts.util.UriUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Per-number contact data for a call log entry. Fields are public and set directly by callers.
 */
public final class ContactInfo {
    /** Phone number */
    public String number;
    /** User type */
    public long userType;
    /** The lookup URI for the contact. */
    public Uri lookupUri;
    /** Lookup URI as a string, used when {@link #lookupUri} is null. */
    public String cachedLookUpUriString;
    public String cachedMatchedNumber;
    public String geoLocation;
    public String normalizedNumber;
    public String formattedNumber;
    public String name;
    public int type;
    public String label;
    /** Photo id of the contact. */
    public long photoId;
    /** Photo URI of the contact. */
    public Uri photoUri;
    public boolean isNew;
    public String markType;

    public String markContent;
    /** An empty ContactInfo object. */
    public static final ContactInfo EMPTY = new ContactInfo();

    private String mData1;

    public String getData1() {
        return mData1;
    }

    public void setData1(String data) {
        mData1 = data;
    }

    /** Id of the call log entry, -1 if unset. */
    private long mCallId = -1;
    /**
     * Set the call log entry id in ContactInfo
     *
     * @param callId id of the call log entry
     */

    public void setCallId(long callId) {
        // The default of -1 means no call id has been set.
        mCallId = callId;
    }

    /**
     * Source retention means this annotation is discarded at compile time and puts no runtime
     * limit on state values.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface State {}
    /** Current state, reset to 0 once read. */
    private @State int mState = 0;
    /** Call type feature flags. */
    private long mCallsTypeFeatures;
    /**
     * Sets the call type features in contactInfo .
     *
     * @param typeFeatures call type feature flags
     */

    void setCallsTypeFeatures(long typeFeatures) {
        mCallsTypeFeatures = typeFeatures;
    }

    // Hw Account Id
    private String mHwAccountId;

    public void setHwAccountId(String accountId) {
        mHwAccountId = accountId;
    }

    private String mOutgoingNum;
    /**
     * Sets the outgoingNum of outgoing call in ContactInfo .
     *
     * @param outgoingNum outgoing number data of a call
     */

    public void setOutgoingNum(String outgoingNum) {
        mOutgoingNum = outgoingNum;
    }

    /**
     * Returns the state and resets it to 0.
     *
     * @return mState int
     */
    public int getState() {
        // The state is read once. A second call returns 0 until setState is called again.
        int state = mState;
        mState = 0;
        return state;
    }

    /**
     * set mState
     *
     * @param state value of mState
     */
    public ContactInfo setState(@State int state) {
        // Returns this so the call can be chained.
        this.mState = state;
        return this;
    }

    @Override
    public int hashCode() {
        // Only the lookup and the name feed the hash. Both are compared in equals, so equal
        // objects always hash equally. Infos with the same lookup URI and name but different
        // numbers share a hash yet are unequal.
        final int prime = 31;
        int result = 1;
        // A non-null lookupUri takes precedence, and cachedLookUpUriString is hashed only when
        // lookupUri is null.
        result =
                prime * result
                        + ((lookupUri == null)
                                ? (cachedLookUpUriString == null
                                        ? 0
                                        : cachedLookUpUriString.hashCode())
                                : lookupUri.hashCode());
        result = prime * result + (name == null ? 0 : name.hashCode());
        return result;
    }
    /**
     * Implements equality for the ContactInfo object. Two ContactInfo instances will be considered
     * equal if their lookup, name, number and photo fields all match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ContactInfo.class != o.getClass()) {
            return false;
        }

        ContactInfo otherInfo = (ContactInfo) o;

        // Two nulls compare equal, but null and "" do not. geoLocation, isNew, markType,
        // markContent, data1, call id, state, features, account id and outgoing number play no
        // part in equality.
        return UriUtils.areEqual(lookupUri, otherInfo.lookupUri)
                && TextUtils.equals(cachedLookUpUriString, otherInfo.cachedLookUpUriString)
                && TextUtils.equals(cachedMatchedNumber, otherInfo.cachedMatchedNumber)
                && TextUtils.equals(name, otherInfo.name)
                && type == otherInfo.type
                && TextUtils.equals(label, otherInfo.label)
                && TextUtils.equals(number, otherInfo.number)
                && TextUtils.equals(formattedNumber, otherInfo.formattedNumber)
                && TextUtils.equals(normalizedNumber, otherInfo.normalizedNumber)
                && photoId == otherInfo.photoId
                && UriUtils.areEqual(photoUri, otherInfo.photoUri)
                && userType == otherInfo.userType;
    }
}
