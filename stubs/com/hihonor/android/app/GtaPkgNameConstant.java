// Stand-in for the phone maker's framework class com.hihonor.android.app.GtaPkgNameConstant (not served anywhere).
package com.hihonor.android.app;

public class GtaPkgNameConstant {
    public static final String GTA_PRODUCT_VENDOR_LOWER = "hihonor";
    public static final String GTA_PACKAGE_NAME_HWID = "com.hihonor.id";
    public static final String GTA_PACKAGE_NAME_CLOUD = "com.hihonor.cloud";
    public static final String GTA_PACKAGE_NAME_HI_CLOUD = "com.hihonor.hicloud";
    public static final String GTA_PACKAGE_NAME_DISK = "com.hihonor.hidisk";
}
