/*
 * Builds the XML body, address and header of a request that submits an SMS code for
 * authentication. Field-default mapping turns every instance field into an element of
 * UserSMSAuthReq, and the Path annotations group deviceType, deviceID and terminalType inside a
 * nested deviceInfo element. Both constructors copy the app id from LocalConfig, and the
 * five-argument one also fills the phone, code and device values. The remaining fields keep their
 * preset values unless a setter changes them.
 */
package com.huawei.callsdk.service.login.bean;

import com.huawei.callsdk.config.LocalConfig;
import com.huawei.callsdk.http.base.req.HttpXmlRequest;

import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Default(DefaultType.FIELD)
@Root(name="UserSMSAuthReq", strict=false)
public class UserSMSAuthReq extends HttpXmlRequest{
    private String version = "02.01";
    private String mobilePhone ;
    private String smsAuthCode;
    private String traceFlag = "1";
    @Path("deviceInfo")
    private int deviceType = 0;
    @Path("deviceInfo")
    private String deviceID;
    @Path("deviceInfo")
    private String terminalType;
    private int reqClientType = 17;
    private int smsAuthOprType = 1;
    /**
     * Copied from LocalConfig once at construction, so a later config change does not reach an
     * existing request; setAppId overrides it.
     */
    private String appID;

    public UserSMSAuthReq()
    {
        super();
        this.appID = LocalConfig.getInstance().getAppId();
    }

    public UserSMSAuthReq(String mobilePhone,
        String smsCode,
        int deviceType,
        String devID,
        String termType)
    {
        // Leaves version, traceFlag, reqClientType and smsAuthOprType at their field initialisers;
        // the implicit super() still runs before these assignments.
        this.mobilePhone = mobilePhone;
        this.smsAuthCode = smsCode;
        this.deviceType = deviceType;
        this.deviceID = devID;
        this.terminalType = termType;
        this.appID = LocalConfig.getInstance().getAppId();
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getTraceFlag()
    {
        return traceFlag;
    }

    public void setTraceFlag(String traceFlag)
    {
        this.traceFlag = traceFlag;
    }

    public String getMobilePhone()
    {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone)
    {
        this.mobilePhone = mobilePhone;
    }

    public String getSmsAuthCode()
    {
        return smsAuthCode;
    }

    public void setSmsAuthCode(String smsAuthCode)
    {
        this.smsAuthCode = smsAuthCode;
    }

    public int getDeviceType()
    {
        return deviceType;
    }

    public void setDeviceType(int deviceType)
    {
        this.deviceType = deviceType;
    }

    public String getDeviceID()
    {
        return deviceID;
    }

    public void setDeviceID(String deviceID)
    {
        this.deviceID = deviceID;
    }

    public String getTerminalType()
    {
        return terminalType;
    }

    public void setTerminalType(String terminalType)
    {
        this.terminalType = terminalType;
    }

    public int getReqClientType()
    {
        return reqClientType;
    }

    public void setReqClientType(int reqClientType)
    {
        this.reqClientType = reqClientType;
    }

    public int getSmsAuthOprType()
    {
        return smsAuthOprType;
    }

    public void setSmsAuthOprType(int smsAuthOprType)
    {
        this.smsAuthOprType = smsAuthOprType;
    }

    public String getAppId()
    {
        return appID;
    }

    public void setAppId(String appID)
    {
        this.appID = appID;
    }

    @Override
    public String getRequestUrl()
    {
        return "https://" + LocalConfig.getInstance().getUpServer()
            + "/AccountServer/IUserInfoMng/userSMSAuth";
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        Map<String, String> mapheaders = new HashMap<String, String>();
        // The header value is only the current time in milliseconds, recomputed on every call, so
        // two calls on one request give different values.
        mapheaders.put("Authorization", String.valueOf(System.currentTimeMillis()));
        return mapheaders;
    }
}
