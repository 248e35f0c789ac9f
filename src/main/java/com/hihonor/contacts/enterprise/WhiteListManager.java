package com.hihonor.contacts.enterprise;

import java.util.ArrayList;
import java.util.List;

/**
 * Public class used for internal component
 */
public class WhiteListManager {

    private static volatile WhiteListManager sWhiteListManager;

    /**
     * PackageInfo of the white-listed apps
     */
    private List<PackageInfo> mWhiteList = new ArrayList<>(10);

    /**
     * Global link to return whitelistmanager
     *
     * @return WhiteListManager
     */
    public static WhiteListManager getInstance() {
        // Double-checked locking on the volatile field.
        if (sWhiteListManager == null) {
            synchronized (WhiteListManager.class) {
                if (sWhiteListManager == null) {
                    sWhiteListManager = new WhiteListManager();
                }
            }
        }
        return sWhiteListManager;
    }

    /**
     * Initialize the package name white list.
     */
    public void initWhiteList() {
        // Appends without clearing. The ArrayList is not synchronized, so this must finish before
        // other threads read the list.
        PackageInfo welinkInfo = new PackageInfo();
        welinkInfo.setPackageName(DirectoryConstant.PACKAGE_NAME_WELINK);
        welinkInfo.setAuthority(DirectoryConstant.AUTHORITY_WELINK);
        welinkInfo.setPublicKey(DirectoryConstants.PUBLIC_KEY_WELINK);
        mWhiteList.add(welinkInfo);

        // No authority is set, so getAuthorityByPackageName returns null for this package.
        PackageInfo elinkInfo = new PackageInfo();
        elinkInfo.setPackageName("com.ss.android.lark.honorelink");
        elinkInfo.setPublicKey(DirectoryConstants.PUBLIC_KEY_ELINK);
        mWhiteList.add(elinkInfo);

        PackageInfo honorEo = new PackageInfo();
        honorEo.setPackageName("com.hihonor.superapp.pre");
        honorEo.setPublicKey(DirectoryConstants.PUBLIC_KEY_HONORE);
        mWhiteList.add(honorEo);
    }

    /**
     *
     * @return List<PackageInfo> returns
     */
    public List<PackageInfo> getWhiteList() {
        // Returns the live list, not a copy. Callers index into it using a size they read earlier.
        return mWhiteList;
    }

    /**
     *
     * @param packageName the packageName used to judge is it exist in the white list
     * @return true if the package is in white list
     */
    public boolean isPackageInWhiteList(String packageName) {
        if (mWhiteList.size() == 0 || packageName == null) {
            return false;
        }
        // If a package appears more than once, the first matching entry wins.
        for (int i = 0; i < mWhiteList.size(); ++i) {
            PackageInfo packageInfo = mWhiteList.get(i);
            if (packageInfo != null && packageName.equals(packageInfo.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * @param packageName the packageName to look up in the white list
     * @return the authority of the package, empty if it is not in the white list
     */
    public String  getAuthorityByPackageName(String packageName) {
        if (mWhiteList.size() == 0 || packageName == null) {
            // Returns an empty string for a null or unknown package, but returns null for a
            // matched entry that has no authority.
            return "";
        }
        for (int i = 0; i < mWhiteList.size(); ++i) {
            PackageInfo packageInfo = mWhiteList.get(i);
            if (packageInfo != null && packageName.equals(packageInfo.getPackageName())) {
                return packageInfo.getAuthority();
            }
        }
        return "";
    }

    /**
     *
     * @param packageName the packageName to look up in the white list
     * @return the public keys of the package, empty if it is not in the white list
     */
    public String[] getPublicKeyByPackageName(String packageName) {
        if (mWhiteList.size() == 0 || packageName == null) {
            // Returns an empty array rather than null, so the length check in checkApkSignatures
            // rejects unknown packages.
            return new String[0];
        }
        for (int i = 0; i < mWhiteList.size(); ++i) {
            PackageInfo packageInfo = mWhiteList.get(i);
            if (packageInfo != null && packageName.equals(packageInfo.getPackageName())) {
                return packageInfo.getPublicKey();
            }
        }
        return new String[0];
    }

}
