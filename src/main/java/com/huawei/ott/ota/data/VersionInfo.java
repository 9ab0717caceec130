/*
 * Value holder for one version entry: a numeric code that VersionManager compares, a name, an app
 * download path, update text and a force-update flag. HttpAgent.parseServerConfig builds it
 * through the five-argument constructor, and VersionManager fills the installed app's copy through
 * the setters.
 */
package com.huawei.ott.ota.data;

/**
 * VersionInfo
 * 
 */
public class VersionInfo {

    /**
     * code
     */
    private int code;
    /**
     * name
     */
    private String name;

    /**
     * 
     * app download path
     */
    private String appPath;

    private String updateInfo;

    private boolean isForceUpdate;

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public void setForceUpdate(boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public VersionInfo(int code, String name, String appPath, String updateInfo, boolean isforceupdate) {
        this.code = code;
        this.name = name;
        this.appPath = appPath;
        this.updateInfo = updateInfo;
        this.isForceUpdate = isforceupdate;
    }

    /**
     * These defaults matter: a server entry left at code 0 never counts as newer when the
     * installed code is 0 or more.
     */
    public VersionInfo() {
        this.code = 0;
        this.name = "";
        this.appPath = "";
        this.updateInfo = "";
        this.isForceUpdate = false;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
