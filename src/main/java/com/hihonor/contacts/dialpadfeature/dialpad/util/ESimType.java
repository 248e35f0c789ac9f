/*
 * Lists the identifiers the barcode screen can show, each with a caption name, the numeric code
 * that ESimCodeUtils.getNumForCodeType switches on, and text and image view resource ids. The
 * codes do not follow declaration order (IMEI_TYPE is 10), and CHECK_DIGIT_TYPE and SVN_TYPE carry
 * -1 instead of an image id.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import com.hihonor.contacts.dialpadfeature.R;

public enum ESimType {
    EID_TYPE("EID", 1, R.id.eid_info, R.id.eid_img),
    IMEI1_TYPE("IMEI1", 2, R.id.imei1_info, R.id.imei1_img),
    IMEI2_TYPE("IMEI2", 3, R.id.imei2_info, R.id.imei2_img),
    IMEI3_TYPE("IMEI3", 4, R.id.imei3_info, R.id.imei3_img),
    SN_TYPE("SN", 5, R.id.sn_info, R.id.sn_img),
    IMEI_TYPE("IMEI", 10, R.id.imei_info, R.id.imei_img),
    MEID_TYPE("MEID", 6, R.id.meid_info, R.id.meid_img),
    PESN_TYPE("PESN", 7, R.id.pesn_info, R.id.pesn_img),
    CHECK_DIGIT_TYPE("CHECK_DIGIT", 8, R.id.check_digit_info, -1),
    SVN_TYPE("SVN", 9, R.id.svn_info, -1);

    /**
     * Not final because getSvn renames SVN_TYPE through setName; the change is seen by every user
     * of that constant.
     */
    private String name;
    private final int type;
    private final int textRes;
    private final int imgRes;

    ESimType(String name,int type,int textRes,int imgRes) {
        this.name = name;
        this.type =type;
        this.textRes = textRes;
        this.imgRes = imgRes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getTextRes() {
        return textRes;
    }

    public int getImgRes() {
        return imgRes;
    }

}
