/*
 * Callback through which HttpAgent.downloadFile reports progress, the saved path, or an error
 * code. Calls arrive on the download thread started by AppManager, not on the caller's thread.
 */
package com.huawei.ott.ota.Listener;

public interface FileDownloadListener {
    /**
     * 
     * @param progress download progress in percent
     */
    public void onDownloading(int progress);
    
    /**
     * 
     * @param fileAbsolutePath path of the downloaded file
     */
    public void onDownloadFinish(String fileAbsolutePath);
    
   
    /**
     * 
     * @param errorCode -1 on download failure, -2 on failure to close resources
     */
    public void onDownloadError(int errorCode);

}
