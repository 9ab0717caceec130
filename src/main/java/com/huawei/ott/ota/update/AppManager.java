/*
 * Downloads the update package to download.apk in the app's files directory on a background
 * thread. It installs that file by calling the hidden PackageManager.installPackage through
 * reflection, but only when the file's signature set equals the installed app's. Both methods
 * share appSavePath and appSaveName, so installApp expects a finished download. Install failures
 * are only printed, never reported.
 */
package com.huawei.ott.ota.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import com.huawei.ott.ota.Listener.FileDownloadListener;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;

public class AppManager {

    private String appSavePath = null;

    private String appSaveName = "download.apk";

    private Context context = null;

    public AppManager(Context context) {
        this.context = context;
        // getFilesDir is the directory Context.openFileOutput writes into, which HttpAgent uses.
        // This keeps the path built in installApp pointing at the file actually saved.
        appSavePath = context.getFilesDir().toString();
    }

    /**
     * 
     * @param serverAppUrl url of the app to download
     */
    public void downloadApp(final String serverAppUrl, final FileDownloadListener listener) {
        // Each call starts its own thread, and the listener is called from that thread.
        new Thread() {
            public void run() {
                HttpAgent httpAgent = new HttpAgent(context);
                httpAgent.downloadFile(serverAppUrl, appSavePath, appSaveName, listener);
            }
        }.start();
    }

    /**
     * Installs the downloaded app through the hidden PackageManager.installPackage method.
     */
    public void installApp() {

        String apkPath = appSavePath + "/" + appSaveName;
        Uri packageURI = Uri.parse(apkPath);
        PackageManager pm = context.getPackageManager();

        try {
            // These are the parameter types of the hidden method. If a class lookup or the method
            // lookup fails, the exception is caught below and nothing is installed.
            Class<?>[] typs = new Class[] { Uri.class, Class.forName("android.content.pm.IPackageInstallObserver"),
                int.class, String.class };
            // Runs before the reflective call. A mismatch, or an archive that cannot be parsed,
            // returns without any report.
            if (!hasInstalledAppSignatures(pm, apkPath)) {
                return;
            }
            Method mtd = PackageManager.class.getMethod("installPackage", typs);
            // replace existing package
            final int op = 2;
            // A null observer means no completion callback arrives. The installer package name
            // passed is this app's own.
            Object[] params = new Object[] { packageURI, null, op, context.getPackageName() };
            mtd.invoke(pm, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares signatures as sets, so order and duplicates do not matter: {A,B} against {B,A} is
     * true, {A} against {A,B} is false. If this package cannot be found, NameNotFoundException
     * propagates to installApp's catch.
     */
    private boolean hasInstalledAppSignatures(PackageManager pm, String apkPath)
        throws PackageManager.NameNotFoundException {
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
            || installedInfo.signatures == null) {
            return false;
        }
        return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
            .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
    }

}
