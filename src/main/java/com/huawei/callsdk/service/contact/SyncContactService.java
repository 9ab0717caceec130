package com.huawei.callsdk.service.contact;

/**
 * 
 * 功能说明：手机通讯录同步接口<br>
 *
 */
public interface SyncContactService {
    
    /**
     * 从云端更新通讯录。<br>
    
     * @param flag 更新标志
    
     */
    public void updateContactFromCloud(boolean flag);
}
