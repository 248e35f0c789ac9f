/*
 * Holds the fields of one call-log row found by the dialpad smart search: number forms, date,
 * duration, call type, location and number-mark details.
 * SmartSearchListItemModel.fillCallLogDataByCursor creates it with the row's features value and
 * fills it through the setters, and it sets the mark fields only when the cursor has mark columns.
 * Because the class extends SmartSearchListItemModel, each construction also runs that
 * constructor, which creates the shared format cache once.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.model;

public class CallLogSmartSearchData extends SmartSearchListItemModel {
    /**
     * Feature value from the row's features column, or 0 when that column is absent; only the
     * constructor sets it.
     */
    private int callFeature;
    private String mAliasName;
    private String mOutgoingNum;
    private String name;
    private String number;
    /**
     * Column 9 as stored in the row, whereas number holds the value reformatted by
     * getChinaFormatNumberIfPossible.
     */
    private String formattedNumber = null;
    /**
     * This field and the next three mark fields keep these defaults when the cursor lacks the mark
     * columns.
     */
    private String markType = null;
    private String markContent = null;
    private boolean isCloudMark = false;
    private int markCount = 0;
    private int mDeviceType = 0;

    public int getCallFeature() {
        return this.callFeature;
    }

    public CallLogSmartSearchData(int callFeature) {
        this.callFeature = callFeature;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
    /**
     * Defaults to 1, the same fallback the fill method uses when column 11 cannot be read.
     */
    private int numPresention = 1;

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getNumPresention() {
        return this.numPresention;
    }

    public void setNumPresention(int numPresention) {
        this.numPresention = numPresention;
    }
    private String normalizedNumber = null;
    /**
     * Stays -1 until set; the fill method uses the current time as its fallback rather than
     * leaving -1.
     */
    private long date = -1;

    public String getNormalizedNumber() {
        return this.normalizedNumber;
    }

    public void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }
    /**
     * Stays -1 until set; the fill method writes 0 when column 3 cannot be read.
     */
    private long duration = -1;

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
    private String countryIso = null;
    private String geoCodedLocation = null;

    public String getCountryIso() {
        return this.countryIso;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public void setGeoCodedLocation(String location) {
        this.geoCodedLocation = location;
    }

    public String getGeoCodedLocation() {
        return this.geoCodedLocation;
    }
    private int callType = 0;

    public int getCallType() {
        return this.callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }
    private int callogId = 0;

    public int getCallogId() {
        return this.callogId;
    }

    public void setCallogId(int callogId) {
        this.callogId = callogId;
    }

    public String getFormattedNumber() {
        return this.formattedNumber;
    }

    public void setFormattedNumber(String formattedNumber) {
        this.formattedNumber = formattedNumber;
    }

    public String getMarkType() {
        return this.markType;
    }

    public void setMarkType(String markType) {
        this.markType = markType;
    }

    public String getMarkContent() {
        return this.markContent;
    }

    public void setMarkContent(String markContent) {
        this.markContent = markContent;
    }

    public boolean isCloudMark() {
        return this.isCloudMark;
    }

    public void setCloudMark(boolean cloudMark) {
        this.isCloudMark = cloudMark;
    }

    public int getMarkCount() {
        return this.markCount;
    }

    public void setMarkCount(int markCount) {
        this.markCount = markCount;
    }

    public int getDeviceType() {
        return this.mDeviceType;
    }

    /**
     * Maps a null outgoing number to an empty string, so callers need no null check.
     */
    public String getOutgoingNum() {
        if (this.mOutgoingNum == null) {
            return "";
        }
        return this.mOutgoingNum;
    }
}
