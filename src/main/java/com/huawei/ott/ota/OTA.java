/*
 * Single entry point that wires a VersionManager and an AppManager. Call init first. checkUpdate
 * then fetches the server entry in the background. downloadApp uses that entry's app path, and
 * installApp installs the file saved by the download. downloadApp, installApp and getUpdateInfo
 * dereference the managers, so they need init to have run.
 */
package com.huawei.ott.ota;

import android.content.Context;

import com.huawei.ott.ota.Listener.FileDownloadListener;
import com.huawei.ott.ota.Listener.UpdateCheckListener;
import com.huawei.ott.ota.data.ConfigData;
import com.huawei.ott.ota.data.VersionInfo;
import com.huawei.ott.ota.update.AppManager;
import com.huawei.ott.ota.update.VersionManager;

public class OTA {

    private static OTA instance = null;

    private Context context = null;

    private VersionManager versionManager = null;

    private AppManager appManager = null;

    private ConfigData configData = null;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static OTA getInstance() {
        if (instance == null) {
            instance = new OTA();
        }

        return instance;
    }

    /**
     * Initializes with the config file url read from the "ota.properties" asset.
     */
    public void init(Context context) {
        this.context = context;
        configData = new ConfigData(context);
        versionManager = new VersionManager(context, configData.getConfigFilePath());
        appManager = new AppManager(context);
    }

    /**
     * Takes the config url directly instead of reading the asset, so configData keeps whatever an
     * earlier init set.
     */
    public void init(Context context, String configFileUrl) {
        this.context = context;
        versionManager = new VersionManager(context, configFileUrl);
        appManager = new AppManager(context);
    }

    /**
     * Before init the listener is told "no update" at once, on the calling thread.
     */
    public void checkUpdate(UpdateCheckListener listener) {
        if (versionManager != null) {
            versionManager.checkUpdate(listener);
        }
        else if (listener != null) {
            listener.onCheckResult(false, null);
        }
    }

    public void downloadApp(FileDownloadListener listener) {
        // Until a checkUpdate has finished, this url is the empty string.
        String serverAppUrl = versionManager.getAppDownloadPath();
        appManager.downloadApp(serverAppUrl, listener);
    }

    public void installApp() {
        appManager.installApp();
    }

    public VersionInfo getUpdateInfo() {
        return versionManager.getUpdateVersionInfo();
    }

    public String getAppUpdateUrl() {

        String url = "";
        // Returns "" both before init and before any check has completed.
        if (versionManager != null) {
            url = versionManager.getAppDownloadPath();
        }
        return url;

    }

}
