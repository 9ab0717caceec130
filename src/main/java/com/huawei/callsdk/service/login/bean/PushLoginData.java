/*
 * Built only to be serialized: it has no getters. msgType starts at 1 for every instance, and
 * msgData nests the five constructor arguments.
 */
package com.huawei.callsdk.service.login.bean;

/**
 * Push payload that logs another device in: {"msgType":1,"msgData":{mobile, servicetoken, userid,
 * cid, siteID}}, as MyPushReceiver reads it.
 */
public class PushLoginData {
    private int msgType = 1;
    private MsgData msgData;

    public PushLoginData(String account, String password, String userid, String cid, String domain) {
        this.msgData = new MsgData(account, password, userid, cid, domain);
    }
}
