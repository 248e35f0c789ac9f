/*
 * Constants naming a white-listed enterprise app and its contacts provider authority, plus a file
 * manager package, built from vendor name parts at class load.
 */
package com.hihonor.contacts.enterprise;

import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.android.app.GtaPkgNameConstant;

/**
 * Public class used for internal component
 */
public class DirectoryConstant {

    /** * WELINK **/
    public static final String PACKAGE_NAME_WELINK = "com." + CommonUtilMethods.getOldHonorName() + ".welink";

    public static final String AUTHORITY_WELINK = "content://com." + CommonUtilMethods.getOldHonorName() + ".welink.contact";

    /** * FILEMANAGER **/
    public static final String FILE_MANAGER_PKG_NAME = "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".filemanager";
}
