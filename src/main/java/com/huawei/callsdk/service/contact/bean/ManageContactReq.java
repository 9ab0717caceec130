/*
 * Carries the op code, the caller's own cid (ucid) and the contact array for one
 * contact-management call. LocalContactService fills it from ContactOpr and ContactUser, and
 * getRequestUrl builds an https URL from BadiuOpenCloudAddress's contact app path plus
 * /ContactManage.
 */
package com.huawei.callsdk.service.contact.bean;

import com.huawei.callsdk.service.base.BadiuOpenCloudAddress;
import com.huawei.callsdk.service.base.BaeServiceRequest;

/**
 * 
 * 功能说明：联系人管理请求。<br>
 *
 */
public class ManageContactReq extends BaeServiceRequest {
    
    private int op;
    
    private String ucid;
    
    private Contact[] contacts;


    public void setOp(int op) {
        this.op = op;
    }

    public void setUcid(String ucid) {
        this.ucid = ucid;
    }

    public Contact[] getContacts() {
        return contacts;
    }

    public void setContacts(Contact[] contacts) {
        this.contacts = contacts;
    }


    public int getOp() {
        return op;
    }


    public String getUcid() {
        return ucid;
    }


    @Override
    public String getRequestUrl() {
        BadiuOpenCloudAddress address = BadiuOpenCloudAddress.getInstance();
        return "https://"+address.getBaeContactAppPath()+"/ContactManage";
    }

}
