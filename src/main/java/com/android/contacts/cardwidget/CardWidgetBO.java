/*
 * Serializable data holder for one contact card widget. It records which widget and slot the card
 * belongs to, its type fields, and the contact data used to show its name, number and photo and to
 * place a call. Fields are set through plain setters, and a copy constructor duplicates an
 * existing card.
 */
package com.android.contacts.cardwidget;

import java.io.Serializable;

/**
* Describe card widget bo
*/
public class CardWidgetBO implements Serializable {

    // 卡片类型， 标记信息卡片 or 普通卡片
    private int cardType = -1;

    // 卡片信息类型，紧急联系人 or 卡片标记信息
    private int cardInfoType = -1;

    // 桌面卡片区id
    private int appWidgetId = -1;

    // widget box中卡片序号
    private int cardIndex = -1;

    // 显示名字
    private String displayName = null;

    // 显示号码
    private String contactNumber = null;

    // 用于直接呼叫的号码
    private long dataId = -1L;

    // Contact lookup URI
    private String lookUp;

    // 用于获取头像的联系人id
    private long contactId;

    // RawContactId
    private long rawContactId;

    /**
     * Leaves the int fields and the data id at -1, the strings null, and contactId and
     * rawContactId at 0.
     */
    public CardWidgetBO() {
    }

    /**
     * Copies all ten fields one by one; the string fields refer to the same String objects as the
     * source, and a null argument throws NullPointerException.
     */
    public CardWidgetBO(CardWidgetBO cardClient) {
        this.cardType = cardClient.cardType;
        this.cardInfoType = cardClient.cardInfoType;
        this.appWidgetId = cardClient.appWidgetId;
        this.cardIndex = cardClient.cardIndex;
        this.displayName = cardClient.displayName;
        this.contactNumber = cardClient.contactNumber;
        this.dataId = cardClient.dataId;
        this.lookUp = cardClient.lookUp;
        this.contactId = cardClient.contactId;
        this.rawContactId = cardClient.rawContactId;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getCardInfoType() {
        return cardInfoType;
    }

    public void setCardInfoType(int cardInfoType) {
        this.cardInfoType = cardInfoType;
    }

    public int getAppWidgetId() {
        return appWidgetId;
    }

    public void setAppWidgetId(int appWidgetId) {
        this.appWidgetId = appWidgetId;
    }

    public int getCardIndex() {
        return cardIndex;
    }

    public void setCardIndex(int cardIndex) {
        this.cardIndex = cardIndex;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getLookUp() {
        return lookUp;
    }

    public void setLookUp(String lookUp) {
        this.lookUp = lookUp;
    }

    /**
     * CardWidgetPhotoUtil reads this id both to open the stored photo and, as a string, to
     * identify the default avatar.
     */
    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public long getRawContactId() {
        return rawContactId;
    }

    public void setRawContactId(long rawContactId) {
        this.rawContactId = rawContactId;
    }
}
