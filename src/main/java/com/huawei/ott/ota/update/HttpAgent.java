/*
 * Does the blocking HTTP work for updates, so callers run it on their own threads. downloadFile
 * streams a url into the app's files directory, reporting progress and the result through the
 * listener. parseServerConfig fetches a JSON config and picks the entry for the installed version
 * name. Both set only a connect timeout and always release streams and connections in finally.
 */
package com.huawei.ott.ota.update;

import android.content.Context;
import android.util.Log;

import com.huawei.ott.ota.Listener.FileDownloadListener;
import com.huawei.ott.ota.data.VersionInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpAgent {

    /**
     * Milliseconds; applied as the connect timeout only.
     */
    private int timeoutMillis = 5000;

    private Context context = null;

    public HttpAgent(Context context) {
        this.context = context;
    }

    /**
     * Returns the saved path, or null on any failure. onDownloadFinish fires only when the path is
     * non-null, after every stream has been closed.
     */
    public String downloadFile(String fileUrl, String savePath, String saveName, FileDownloadListener listener) {
        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;

        String appSavePath = null;
        try {
            URL fileURL = new URL(fileUrl);
            conn = (HttpURLConnection) fileURL.openConnection();
            conn.setConnectTimeout(timeoutMillis);
            // HttpURLConnection returns -1 when the length is unknown, and this value becomes the
            // progress divisor below.
            int fileSize = conn.getContentLength();
            is = conn.getInputStream();
            bis = new BufferedInputStream(is);

            appSavePath = savePath + "/" + saveName;
            File appSaveFile = new File(appSavePath);
            // Either way, openFileOutput below creates or overwrites the file by name.
            if (appSaveFile.exists()) {
                appSaveFile.delete();
            }
            else {
                appSaveFile.createNewFile();
            }

            // openFileOutput takes only the name and writes into the context's files directory,
            // not savePath. The two match because AppManager passes getFilesDir.
            // MODE_WORLD_READABLE makes the file readable by other apps.
            fos = context.openFileOutput(saveName, Context.MODE_WORLD_READABLE);

            int len;
            int count = 0;
            byte[] buffer = new byte[1024];

            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                count += len;
                if (listener != null) {
                    // The product is computed in long so it cannot overflow int on large files.
                    // For example, 1024 bytes read of 2048 gives 1024*100/2048 = 50.
                    int progress = (int) (count * 100L / fileSize);
                    listener.onDownloading(progress);
                }
            }
        } catch (Exception e) {
            // Any failure, including a bad url, a timeout or a write error, nulls the path, so no
            // finish callback follows the -1.
            e.printStackTrace();
            appSavePath = null;
            if (listener != null) {
                listener.onDownloadError(-1);
            }
        }
        finally {
            // All closes share one try, so the first failing close skips the rest and reports -2.
            // The path stays set, so onDownloadFinish is still called afterwards.
            try {
                if (is != null) {
                    is.close();
                }

                if (bis != null) {
                    bis.close();
                }

                if (fos != null) {
                    fos.close();
                }

                if (conn != null) {
                    conn.disconnect();
                }

            } catch (Exception e2) {
                e2.printStackTrace();
                if (listener != null) {
                    listener.onDownloadError(-2);
                }
            }
        }

        if (listener != null) {
            if (appSavePath != null) {
                listener.onDownloadFinish(appSavePath);
            }
        }

        return appSavePath;
    }

    /**
     * Reads the JSON config at the url and returns the version entry for the local version name,
     * falling back to the "default" entry.
     */
    public VersionInfo parseServerConfig(String url, String localVersionName) {
        // These defaults are returned if the fetch or parse fails. A failure partway through keeps
        // the fields read before it, and a code left at 0 yields "no update" in VersionManager.
        int serverVersionCode = 0;
        String serverVersionName = "";
        String serverAppPath = "";
        String updateInfo = "";
        boolean isForceUpdate = false;

        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            Log.d("HttpAgent", "config file url:" + url);
            URL configFileUrl = new URL(url);
            conn = (HttpURLConnection) configFileUrl.openConnection();
            conn.setConnectTimeout(timeoutMillis);
            conn.connect();

            is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len;
            // Buffers the whole body in memory before decoding it as UTF-8.
            while ((len = is.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            String configContent = new String(bos.toByteArray(), "utf-8");

            JSONObject configJson = new JSONObject(configContent);

            JSONObject smartVersion = null;

            // An entry keyed by the installed version name takes priority. Otherwise the "default"
            // entry is used, and with neither the defaults above are returned.
            if (configJson.has(localVersionName)) {
                smartVersion = configJson.getJSONObject(localVersionName);
            }
            else if (configJson.has("default")) {
                smartVersion = configJson.getJSONObject("default");
            }
            if (smartVersion != null) {
                // All five keys are read with the throwing getters, so a missing or mistyped key
                // raises JSONException and leaves the later fields at their defaults.
                serverVersionCode = smartVersion.getInt("code");
                serverVersionName = smartVersion.getString("name");
                serverAppPath = smartVersion.getString("appPath");
                updateInfo = smartVersion.getString("updateInfo");
                isForceUpdate = smartVersion.getBoolean("isForceUpdate");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new VersionInfo(serverVersionCode, serverVersionName, serverAppPath, updateInfo,
            isForceUpdate);
    }
}
