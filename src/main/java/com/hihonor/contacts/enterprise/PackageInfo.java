package com.hihonor.contacts.enterprise;

/**
 * Internal use class storing information corresponding to packagename and signature and authority
 */
public class PackageInfo {
    // Package name, used for package status monitoring
    private String mPackageName;

    // Authority for capacity query
    private String mAuthority;

    // Signing certificate digests of the app, used for signature verification
    private String[] mPublicKey;

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * Returns the stored array itself, so callers that modify it change what checkApkSignatures
     * accepts.
     */
    public String[] getPublicKey() {
        return mPublicKey;
    }

    public void setPublicKey(String[] publicKey) {
        mPublicKey = publicKey;
    }

    public String getAuthority() {
        return mAuthority;
    }

    public void setAuthority(String authority) {
        // Only the first whitelist entry sets an authority; for the others this stays null.
        this.mAuthority = authority;
    }
}
