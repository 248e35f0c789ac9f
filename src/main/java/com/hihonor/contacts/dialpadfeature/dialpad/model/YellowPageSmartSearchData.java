/*
 * Holds one yellow-page row of a dial-pad smart search: name, number, lookup, match type, device
 * type and alias. Only callFeature is set at construction; the rest come through setters and stay
 * null or 0 until then.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.model;

/**
 * Yellow-page entry of a smart-search result, filled from the search cursor by SmartSearchListItemModel.
 */
public class YellowPageSmartSearchData {
    /**
     * Set once by the constructor; no setter changes it.
     */
    private int callFeature;
    private String name;
    /**
     * Number the row calls when tapped; the row is bound with no contact URI, so its info button
     * carries this number as an extra instead.
     */
    private String number;
    private String lookup;
    private int matchType;
    private int deviceType;
    private String aliasName;

    public YellowPageSmartSearchData(int callFeature) {
        this.callFeature = callFeature;
    }

    public int getCallFeature() {
        return this.callFeature;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLookup() {
        return this.lookup;
    }

    public void setLookup(String lookup) {
        this.lookup = lookup;
    }

    public int getMatchType() {
        return this.matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getAliasName() {
        return this.aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }
}
