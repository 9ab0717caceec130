/*
 * Maps the XML reply to an SMS code request: resultCode is an attribute of the result root, the
 * user, phone, site and version values sit in a nested SMSAuthCodeRsp element, and the error pair
 * sits in a nested CException element. All four SMSAuthCodeRsp elements are required, so a
 * document missing any of them fails to deserialize, while the CException values may be absent and
 * stay null.
 */
package com.huawei.callsdk.service.login.bean;

import com.huawei.callsdk.http.base.resp.HttpXmlResponse;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name="result", strict=false)
public class GetSMSAuthCodeResp extends HttpXmlResponse implements Serializable{
    private static final long serialVersionUID = 1L;
    @Element
    @Path("SMSAuthCodeRsp")
    private String version;
    @Element
    @Path("SMSAuthCodeRsp")
    private String userID;
    @Attribute
    private String resultCode;
    @Element(required = false)
    @Path("CException")
    private String errorCode;
    @Element(data = true, required = false)
    @Path("CException")
    private String errorDesc;
    @Element
    @Path("SMSAuthCodeRsp")
    private String mobilePhone;
    @Element
    @Path("SMSAuthCodeRsp")
    private String siteID;

    public String getVersion()
    {
        return version;
    }

    public String getUserID()
    {
        return userID;
    }

    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }

    public String getResultCode()
    {
        return resultCode;
    }

    public String getErrorCode()
    {
        return errorCode;
    }

    /**
     * This is the only setter, so a caller can overwrite the parsed error code after
     * deserialization.
     */
    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

    public String getErrorDesc()
    {
        return errorDesc;
    }

    public String getMobilePhone()
    {
        return mobilePhone;
    }

    public String getSiteID()
    {
        return siteID;
    }
}
