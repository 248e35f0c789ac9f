/*
 * Holds one contact row of a dial-pad smart search: its name, number and label, how it matched the
 * query, and the contact's id and lookup key. Every value but callFeature is set one by one after
 * construction; until then strings are null and numbers 0.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.model;

/**
 * Contact entry of a smart-search result, filled from the search cursor by SmartSearchListItemModel.
 */
public class ContactsSmartSearchData {
    /**
     * Fixed at construction and has no setter, unlike every other field.
     */
    private int callFeature;
    /**
     * Name shown for the row; the row presenter stores a null name as an empty string.
     */
    private String name;
    /**
     * Number a tap on the row calls; when it is null or empty the row presenter binds no call
     * action.
     */
    private String number;
    /**
     * Number type the row presenter hands to the view's setType.
     */
    private int phoneNumberType;
    private String phoneNumberCustomLabel;
    private int primary;
    private String company;
    private int matchType;
    private String key;
    /**
     * Together with lookupKey, gives the contact lookup URI that the row's info button opens.
     */
    private long contactId;
    private String lookupKey;
    private String normalizedNumber;
    private int recentTag;

    public ContactsSmartSearchData(int callFeature) {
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

    public int getPhoneNumberType() {
        return this.phoneNumberType;
    }

    public void setPhoneNumberType(int phoneNumberType) {
        this.phoneNumberType = phoneNumberType;
    }

    public String getPhoneNumberCustomLabel() {
        return this.phoneNumberCustomLabel;
    }

    public void setPhoneNumberCustomLabel(String phoneNumberCustomLabel) {
        this.phoneNumberCustomLabel = phoneNumberCustomLabel;
    }

    public int getPrimary() {
        return this.primary;
    }

    public void setPrimary(int primary) {
        this.primary = primary;
    }

    public String getCompany() {
        return this.company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getMatchType() {
        return this.matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getContactId() {
        return this.contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getLookupKey() {
        return this.lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public String getNormalizedNumber() {
        return this.normalizedNumber;
    }

    public void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber;
    }

    public int getRecentTag() {
        return this.recentTag;
    }

    public void setRecentTag(int recentTag) {
        this.recentTag = recentTag;
    }
}
