/*
 * Decides whether a newer version exists by comparing the installed versionCode with the code in
 * the server config. checkUpdate caches the local info and creates a Handler bound to the calling
 * thread's Looper, so it must be called on a Looper thread. It then starts a worker thread that
 * stores the server entry in serverVersionInfo and posts a message. The handler does the
 * comparison and calls the listener on the calling thread. getAppDownloadPath and
 * getUpdateVersionInfo read the shared serverVersionInfo, giving "" or null until a check
 * completes.
 */
package com.huawei.ott.ota.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.huawei.ott.ota.Listener.UpdateCheckListener;
import com.huawei.ott.ota.data.VersionInfo;

public class VersionManager {

    private VersionInfo localVersionInfo = null;
    private VersionInfo serverVersionInfo = null;
    private String versionCfgPath = null;
    /**
     * Replaced on every checkUpdate. A worker posts to whichever handler is current when it
     * finishes.
     */
    private Handler parseCfgFileHandler = null;
    private Context context;

    public VersionManager(Context context, String versionCfgPath) {
        this.context = context;
        this.versionCfgPath = versionCfgPath;
    }

    /**
     * 
     * @return version code and name of the installed app
     */
    private VersionInfo getVersionInfo() {
        // If the package cannot be found, the defaults remain: code 0 and an empty name.
        VersionInfo versionInfo = new VersionInfo();

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionInfo.setCode(packageInfo.versionCode);
            versionInfo.setName(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionInfo;
    }

    private void getServerVersionInfo(final String localVersionName) {
        new Thread() {
            public void run() {
                HttpAgent httpAgent = new HttpAgent(context);
                serverVersionInfo = httpAgent.parseServerConfig(versionCfgPath, localVersionName);
                // Posted only after serverVersionInfo is assigned, so the handler sees the fetched
                // entry.
                parseCfgFileHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    public void checkUpdate(final UpdateCheckListener listener) {
        // The installed version is read once per manager and reused by later checks.
        if (localVersionInfo == null) {
            localVersionInfo = getVersionInfo();
        }
        parseCfgFileHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (localVersionInfo != null && serverVersionInfo != null) {
                    // Only codes decide the result. Installed 5 against server 6 reports true with
                    // the server name, while server 5, or a failed fetch left at 0, reports false.
                    if (localVersionInfo.getCode() < serverVersionInfo.getCode()) {
                        listener.onCheckResult(true, serverVersionInfo.getName());
                    }
                    else {
                        listener.onCheckResult(false, null);
                    }
                }
                else {
                    listener.onCheckResult(false, null);
                }
            };
        };

        getServerVersionInfo(localVersionInfo.getName());
    }

    public String getAppDownloadPath() {
        // Returns "" before the first check completes. After that it returns the server entry's
        // path, which is also "" when the fetch failed.
        return serverVersionInfo == null ? "" : serverVersionInfo.getAppPath();
    }

    public VersionInfo getUpdateVersionInfo() {
        return serverVersionInfo;
    }

}
