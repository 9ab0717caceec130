/*
 * Reply to the user-card call, filled by gson. code and info can also be set, but users has no
 * setter and is null when the body omits it.
 */
package com.huawei.callsdk.service.user.bean;

import com.huawei.callsdk.http.base.resp.HttpJsonResponse;

/**
 * Reply of /UserManage: code 0 is success, users holds the cards queried or changed.
 */
public class ManageCloudCardResp extends HttpJsonResponse {

	private int code;
	private String info;
	private UserInfo[] users;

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

	public UserInfo[] getUsers() {
		return users;
	}
}
