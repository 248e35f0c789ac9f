package com.android.contacts.model.account;

import com.hihonor.android.app.GtaPkgNameConstant;

/**
 * The account of the former cloud service, whose contacts, groups and recycle bin entries are
 * moved into the phone.
 */
public final class OldCloudAccountType {
    public static final String OLD_CLOUD_ACCOUNT_TYPE = GtaPkgNameConstant.GTA_PACKAGE_NAME_HI_CLOUD;

    private OldCloudAccountType() {
    }
}
