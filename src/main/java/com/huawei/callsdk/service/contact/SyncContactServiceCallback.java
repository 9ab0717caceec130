package com.huawei.callsdk.service.contact;

/**
 * 
 * 功能说明：提供给应用层的回调。<br>
 *
 */
public interface SyncContactServiceCallback {
    
    /**
     * 同步联系人回调。<br>
    
     * @param successFlag 是否成功
     * @param eventInfo 附带信息
    
     */
    public void onSyncContacts(boolean successFlag,String eventInfo);
}
