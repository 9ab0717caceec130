/*
 * Carries an operation code and a user array to the UserManage endpoint; BaeUserInfoManage passes
 * op as UserInfoOpr.getValue(), that is 1, 2 or 4.
 */
package com.huawei.callsdk.service.user.bean;

import com.huawei.callsdk.service.base.BadiuOpenCloudAddress;
import com.huawei.callsdk.service.base.BaeServiceRequest;

/**
 * Request that modifies, queries or deletes cloudcard users.
 * 
 */
public class ManageCloudCardReq extends BaeServiceRequest {

	private int op;
	private UserInfo[] users;

	public ManageCloudCardReq(int op, UserInfo[] users) {
		this.op = op;
		this.users = users;
	}

	public int getOp() {
		return op;
	}

	public void setOp(int op) {
		this.op = op;
	}

	public UserInfo[] getUsers() {
		return users;
	}

	public void setUsers(UserInfo[] users) {
		this.users = users;
	}

	@Override
	public String getRequestUrl() {
		BadiuOpenCloudAddress add = BadiuOpenCloudAddress.getInstance();
		// The host path is read from BadiuOpenCloudAddress on every call rather than stored in the
		// request.
		return "https://" + add.getBaeContactAppPath() + "/UserManage";
	}
}
