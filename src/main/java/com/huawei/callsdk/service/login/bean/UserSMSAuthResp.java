/*
 * Maps the XML reply to an SMS code authentication: resultCode is an attribute of the result root,
 * the session values sit in a nested UserSMSAuthRsp element, and the error pair sits in a nested
 * CException element. Only ServiceToken, siteID, userID and resultCode are required, so a reply
 * lacking one of them fails to deserialize. The optional values stay null when absent, or 0 for
 * the numeric ones.
 */
package com.huawei.callsdk.service.login.bean;

import com.huawei.callsdk.http.base.resp.HttpXmlResponse;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name="result", strict=false)
public class UserSMSAuthResp extends HttpXmlResponse implements Serializable{
    private static final long serialVersionUID = 1L;
    @Element(required = false)
    @Path("UserSMSAuthRsp")
    private String version;
    @Attribute
    private String resultCode;

    @Element(required = false)
    @Path("CException")
    private String errorCode;
    @Element(data = true, required = false)
    @Path("CException")
    private String errorDesc;
    /**
     * The element name comes from the field name, so the reply must spell it ServiceToken with a
     * capital S, and renaming the field changes the mapping.
     */
    @Element
    @Path("UserSMSAuthRsp")
    private String ServiceToken;
    @Element(required = false)
    @Path("UserSMSAuthRsp")
    private String transactionID;
    @Element
    @Path("UserSMSAuthRsp")
    private String siteID;
    /**
     * Because the field is a primitive, an absent traceFlag reads as 0, which cannot be told apart
     * from a 0 the server sent.
     */
    @Element(required = false)
    @Path("UserSMSAuthRsp")
    private long traceFlag;
    @Element
    @Path("UserSMSAuthRsp")
    private String userID;
    @Element(required = false)
    @Path("UserSMSAuthRsp")
    private int ifSetPassword;
    @Element(required = false)
    @Path("UserSMSAuthRsp")
    private long cid;
    @Element(required = false)
    @Path("UserSMSAuthRsp")
    private String mobilePhone;
    @Element(required = false)
    @Path("UserSMSAuthRsp")
    private String upToken;

    public String getVersion()
    {
        return version;
    }

    public String getTransactionID()
    {
        return transactionID;
    }

    public long getTraceFlag()
    {
        return traceFlag;
    }

    public String getUserID()
    {
        return userID;
    }

    public String getUpToken()
    {
        return upToken;
    }

    public String getMobilePhone()
    {
        return mobilePhone;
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

    public String getErrorDesc()
    {
        return errorDesc;
    }

    public String getServiceToken()
    {
        return ServiceToken;
    }

    public String getSiteID()
    {
        return siteID;
    }

    public int getIfSetPassword()
    {
        return ifSetPassword;
    }

    public long getCid()
    {
        return cid;
    }

    /**
     * Prints only userID and the service token, as in "userID:u1,serviceToken:t1"; a null value
     * prints as "null".
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("userID:").append(userID);
        sb.append(",");
        sb.append("serviceToken:").append(ServiceToken);
        return sb.toString();
    }
}
