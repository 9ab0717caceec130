package com.huawei.callsdk.service.contact;

import com.huawei.callsdk.service.contact.bean.ContactUser;

/**
 * @ClassName: ContactService
 * @Description: 通讯录服务
 */

public interface ContactService {

    /**
     * 联系人操作标志
     */
    public enum ContactOpr {
        /**
         * These numbers are the op codes put in requests. BaeContactService sends QUERY's 3 for
         * its cloud sync.
         */
        MODIFY(1), DEL(2), QUERY(3);

        /**
         * The 0 default is always replaced by the constructor.
         */
        private int value = 0;

        private ContactOpr(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * @Title: manageContacts
     * @Description: 添加、修改、删除、查询联系人
     * @param op 联系人操作标志
     * @param cus 联系人用户信息
     */
    public void manageContacts(final ContactOpr op, final ContactUser[] cus);
    
    /**
     * @Title: manageContactsAsync
     * @Description: 添加、修改、删除、查询联系人
     * @param op 联系人操作标志
     * @param cus 联系人用户信息
     */
    public boolean manageContactsAsync(final ContactOpr op, final ContactUser[] cus);

    /**
     * @Title: getTopContacts
     * @Description: 获取置顶联系人
     */
    public void getTopContacts(final int num);

    /**
     * @Title: getContactList
     * @Description: 获取联系人列表
     * @param fromCid 从第N个联系人开始查询
     * @param qryNum 获取联系人数目>=1
     */
    public void getContactList(final int fromCid, final int qryNum);

    /**
     * @Title: getContactInfoByid
     * @Description: 获取联系人信息通过id
     */
    public void getContactInfoByid(final UserIdFilter uf);

}
