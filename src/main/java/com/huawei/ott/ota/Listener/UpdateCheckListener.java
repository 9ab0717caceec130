package com.huawei.ott.ota.Listener;

/**
 * Class Name:UpdateCheckListener
 * 
 *
 * @category Interface
 */
public interface UpdateCheckListener {
    /**
     * 
     * @param result true if a newer version is available
     * @param versionName name of the newer version, or null
     */
    public void onCheckResult(boolean result, String versionName);
}
