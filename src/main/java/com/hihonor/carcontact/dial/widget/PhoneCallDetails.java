package com.hihonor.carcontact.dial.widget;

/**
 * Holds the details of a phone call to display.
 * <p>
 * This contains:
 * <ul>
 * <li>The phone number and the formatted phone number to display.
 * <li>The name of the contact.
 * <li>The date of the call and its presentation.
 * <li>The accumulation of call types.
 * <li>Whether the number is a voicemail number.
 * </ul>
 */
public class PhoneCallDetails {
    /**
     * Plain holder with no validation. Fields stay false, null or 0 until set.
     */
    private boolean mIsVoiceMailNumber;
    private int[] mCallTypes;
    private long mDate;
    private int mPresentation;
    private CharSequence mNumber;
    private CharSequence mName;
    private CharSequence mFormattedNumber;

    public int getPresentation() {
        return mPresentation;
    }

    public void setPresentation(int presentation) {
        mPresentation = presentation;
    }

    public CharSequence getNumber() {
        return mNumber;
    }

    public void setNumber(CharSequence number) {
        mNumber = number;
    }

    public CharSequence getFormattedNumber() {
        return mFormattedNumber;
    }

    public void setFormattedNumber(CharSequence formattedNumber) {
        mFormattedNumber = formattedNumber;
    }

    public boolean isVoiceMailNumber() {
        return mIsVoiceMailNumber;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made through it affect this object.
     */
    public int[] getCallTypes() {
        return mCallTypes;
    }

    /**
     * Keeps the caller's array by reference.
     */
    public void setCallTypes(int[] callTypes) {
        mCallTypes = callTypes;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public CharSequence getName() {
        return mName;
    }

    public void setName(CharSequence name) {
        mName = name;
    }

    public void setIsVoiceMailNumber(boolean isVoicemail) {
        this.mIsVoiceMailNumber = isVoicemail;
    }
}
