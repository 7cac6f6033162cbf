/*
 * Reports the installed app's version code, version name and device id to the server in one body.
 */
package com.ixrivex.fieldForce.params;


/**
 * Body of v1/merchandiserService/version: what ServerDataProvider.sendVersion is given.
 */
public class VersionParam {

    /**
     * The numeric build number, as opposed to the display string kept in versionName.
     */
    private Integer versionCode;
    private String versionName;
    private String deviceId;

    public VersionParam() {
    }

    /**
     * Order is code, name, device id; the name and the device id are both String, so swapping them
     * compiles.
     */
    public VersionParam(Integer versionCode, String versionName, String deviceId) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.deviceId = deviceId;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
