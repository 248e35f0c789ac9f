// Stand-in for the maker's GRS SDK class GrsBaseInfo (global routing of server addresses by country; not served anywhere).
package com.hihonor.framework.network.grs;

public class GrsBaseInfo {
    private String mAndroidVersion;
    private String mDeviceModel;
    private String mSerCountry;

    public String getAndroidVersion() {
        return mAndroidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        mAndroidVersion = androidVersion;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
    }

    public String getSerCountry() {
        return mSerCountry;
    }

    public void setSerCountry(String serCountry) {
        mSerCountry = serCountry;
    }
}
