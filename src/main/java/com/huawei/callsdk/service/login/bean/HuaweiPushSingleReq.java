/*
 * Describes one push send as a JSON request: the fields carry the app id, target token, caching
 * flag, timestamp, payload and collapse key, and getRequestHeaders signs the timestamp to build
 * the Authorization header. Both constructors capture the current time, so the header depends on
 * when the request was built unless setTimestamp replaces it.
 */
package com.huawei.callsdk.service.login.bean;

import com.huawei.callsdk.http.base.req.HttpJsonRequest;
import com.huawei.callsdk.service.login.PushLoginProvider;
import com.huawei.callsdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class HuaweiPushSingleReq  extends HttpJsonRequest{
	private String app_id;
	private String tmID; 
	private boolean cached =  false;
	private String timestamp;
	private PushLoginData data;
	private String collapse_key;
	
	public HuaweiPushSingleReq(){
		super();
		timestamp = String.valueOf(System.currentTimeMillis());
		app_id = "YOUR_PUSH_APP_ID";
	}
	/**
	 * Unlike the no-argument constructor, this one also sets collapse_key from PushLoginProvider;
	 * the other constructor leaves it null.
	 */
	public HuaweiPushSingleReq(String tmID,
							   PushLoginData data){
		this.tmID = tmID;
		this.data = data;
		timestamp = String.valueOf(System.currentTimeMillis());
		app_id = "YOUR_PUSH_APP_ID";
		collapse_key = PushLoginProvider.COLLAPSE_KEY;
	}
	@Override
	public String getRequestUrl() {
		return "http://open.hicloud.com/v1/push/single_send";
	}
	@Override
	public Map<String, String> getRequestHeaders() {
		Map<String,String> mapheaders = new HashMap<String,String>();
		// The digest covers a fixed key string followed by the timestamp, and the toSHA256 result
		// is upper-cased. It is recomputed on each call from the current timestamp field, so
		// setTimestamp changes the header.
		String auth = "YOUR_PUSH_AUTH_KEY"+timestamp;
		auth = StringUtil.toSHA256(auth).toUpperCase();
		mapheaders.put("Authorization",auth);
		return mapheaders;
	}
	
	public String getApp_id(){
		return app_id;
	}
	
	public void setApp_id(String app_id){
		this.app_id = app_id;
	}
	
	public String getTmID(){
		return tmID;
	}
	
	public void setTmID(String tmID){
		this.tmID =tmID;
	}
	
	public boolean isCached(){
		return cached;
	}
	
	public void setCached(boolean cached){
		this.cached = cached;
	}
	
	public String getTimestamp(){
		return timestamp;
	}
	
	public void setTimestamp(String timestamp){
		this.timestamp =timestamp;
	}
	
	public PushLoginData getData(){
		return data;
	}
	
	public void setData(PushLoginData data){
		this.data =data;
	}
	public String getCollapse_key() {
		return collapse_key;
	}
	public void setCollapse_key(String collapse_key) {
		this.collapse_key = collapse_key;
	}
}
