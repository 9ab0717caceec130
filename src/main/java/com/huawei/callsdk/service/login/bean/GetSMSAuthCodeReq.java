/*
 * Builds the XML body and target address of a request for an SMS authentication code. With
 * field-default mapping every instance field becomes an element of SMSAuthCodeReq, including
 * verifyCode, which has no accessor. The two-argument constructor fills the account and phone and
 * derives verifyCode, while the other fields keep their preset values unless a setter changes
 * them.
 */
package com.huawei.callsdk.service.login.bean;

import com.huawei.callsdk.config.LocalConfig;
import com.huawei.callsdk.http.base.req.HttpXmlRequest;
import com.huawei.callsdk.util.StringUtil;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Root;

@Default(DefaultType.FIELD)
@Root(name = "SMSAuthCodeReq", strict = false)
public class GetSMSAuthCodeReq extends HttpXmlRequest{
	private String version = "02.01";
	private String userAccount;
	private int accountType = 2;
	private int reqClientType = 17;
	private String mobilePhone;
	private String languageCode = "zh";
	/**
	 * Set only by the two-argument constructor; the no-argument constructor leaves it null.
	 */
	private String verifyCode;
	private int smsReqType = 2;

	public GetSMSAuthCodeReq() {
		super();
	}
	public GetSMSAuthCodeReq(String userAccount, String phoneNumber) {
		super();
		this.userAccount = userAccount;
		this.mobilePhone = phoneNumber;
		// The code is the MD5 of the account followed by ":Realm", so account "u1" hashes
		// "u1:Realm"; a null account becomes "null:Realm" through string concatenation.
		String vCodeOri = userAccount + ":Realm";
		this.verifyCode = StringUtil.mD5Encode(vCodeOri);
	}
	
	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public int getAccountType()
	{
		return accountType;
	}

	public void setAccountType(int accountType)
	{
		this.accountType = accountType;
	}

	public String getUserAccount()
	{
		return userAccount;
	}

	public void setUserAccount(String userAccount)
	{
		this.userAccount = userAccount;
	}

	public int getReqClientType()
	{
		return reqClientType;
	}

	public void setReqClientType(int reqClientType)
	{
		this.reqClientType = reqClientType;
	}

	public String getLanguageCode()
	{
		return languageCode;
	}

	public void setLanguageCode(String languageCode)
	{
		this.languageCode = languageCode;
	}

	

	public int getSmsReqType()
	{
		return smsReqType;
	}

	public void setSmsReqType(int smsReqType)
	{
		this.smsReqType = smsReqType;
	}

	public String getMobilePhone()
	{
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone)
	{
		this.mobilePhone = mobilePhone;
	}

	@Override
	public String getRequestUrl() {
		return "https://" + LocalConfig.getInstance().getUpServer()
				+ "/AccountServer/IUserInfoMng/getSMSAuthCode";
	}

}
