/*
 * Holds a user-status query reply: a result code, info text and the two CidStatusInfo arrays cl
 * and pl. Before the body is deserialized, preDeserialize runs it through AESCoder.decrypt with
 * the session's CMS key.
 */
package com.huawei.callsdk.service.contact.bean;

import android.util.Log;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.http.base.resp.HttpJsonResponse;
import com.huawei.callsdk.util.AESCoder;

import java.util.Map;

/**
 * 
 * 功能说明：查询联系人状态信息。<br>
 *
 */
public class QueryUserStatusResp extends HttpJsonResponse{
    
    private int code;
    private String info;
    private CidStatusInfo[] cl;
    private CidStatusInfo[] pl;
    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public String getInfo() {
        return info;
    }
    public void setInfo(String info) {
        this.info = info;
    }
    public CidStatusInfo[] getCl() {
        return cl;
    }
    public void setCl(CidStatusInfo[] cl) {
        this.cl = cl;
    }
    public CidStatusInfo[] getPl() {
        return pl;
    }
    public void setPl(CidStatusInfo[] pl) {
        this.pl = pl;
    }
    @Override
    public void setRespHeaders(Map<String, String> respHeaders) {
        super.setRespHeaders(respHeaders);
        // Headers go to the parent first; CMSCODE is then read only for a debug log, and a missing
        // header logs null.
        String cms_code = respHeaders.get("CMSCODE");
        Log.d("QueryUserStatusResp", "CMSCODE :" +cms_code);
    }
    @Override
    public String preDeserialize(String rawRespStr) {
        try {
            // If decryption throws, the assignment never happens, so the original raw text is
            // returned and deserialization continues with it.
            rawRespStr = AESCoder.decrypt(rawRespStr,SdkApp.getSession().getCmsKey());
        }catch(Exception e){
            e.printStackTrace();
        }
        return rawRespStr;
    }
}
