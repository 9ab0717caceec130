/*
 * Orders ContactUser objects by the pinyin of getName(), using case-sensitive String.compareTo on
 * the converted strings.
 */
package com.huawei.callsdk.service.contact;

import com.huawei.callsdk.service.contact.bean.ContactUser;
import com.huawei.callsdk.util.PingyinUtil;

import java.util.Comparator;

/**
 * 
 * 功能说明：汉字转拼音用于排序比较。<br>
 *
 */
class PinyinNameComparator implements Comparator<ContactUser> {

    @Override
    public int compare(ContactUser lhs, ContactUser rhs) {

        String namel = PingyinUtil.getPingYin(lhs.getName());

        String namer = PingyinUtil.getPingYin(rhs.getName());

        return namel.compareTo(namer);
    }

}
