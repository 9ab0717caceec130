package com.huawei.callsdk.service.contact;

import com.huawei.callsdk.service.contact.bean.ContactUser;

import java.util.List;

/** 
 * @ClassName: ContactServiceCallback 
 * @Description: 通讯录服务回调接口
 */

public interface ContactServiceCallback {

    /**
     * @Title: onManageContacts
     * @Description: 添加、修改、删除、查询联系人回调
     */
    void onManageContacts(final ContactService.ContactOpr op, final boolean bSuccess, String errMsg);

    /**
     * @Title: onGetTopContacts
     * @Description: 获取置顶联系人回调
     */
    void onGetTopContacts(final List<ContactUser> cus);

    /**
     * @Title: onGetContactList
     * @Description: 获取联系人列表回调
     */
    void onGetContactList(final List<ContactUser> cus);

    /**
     * @Title: onGetContactInfoByid
     * @Description: 获取联系人信息通过id回调
     */
    void onGetContactInfoByid(final ContactUser cu);
    
    /**
     * @Title: onException
     * @Description: 异常回调
     * @param msg 异常信息
     */
    void onException(final String msg);

}
