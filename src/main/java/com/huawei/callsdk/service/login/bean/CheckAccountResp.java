/*
 * Maps the XML reply of an account check onto fields: resultCode is read from an attribute of the
 * result root, version and existCloudAccount from a nested CheckAccountRsp element, and the error
 * pair from a nested CException element. Elements that no field maps are ignored because strict is
 * false.
 */
package com.huawei.callsdk.service.login.bean;

import com.huawei.callsdk.http.base.resp.HttpXmlResponse;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name="result", strict=false)
public class CheckAccountResp extends HttpXmlResponse implements Serializable{
    private static final long serialVersionUID = 1L;
    @Element
    @Path("CheckAccountRsp")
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
     * The -1 is seen only before parsing fills the field, since this element is required and a
     * reply without it fails to deserialize.
     */
    @Element
    @Path("CheckAccountRsp")
    private int existCloudAccount = -1;
    
    public String getVersion()
    {
        return version;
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

    public int getExistCloudAccount()
    {
        return existCloudAccount;
    }
}
