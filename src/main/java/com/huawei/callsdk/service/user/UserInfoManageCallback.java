package com.huawei.callsdk.service.user;

import com.huawei.callsdk.service.user.bean.UserInfo;

/**
 * Interface UserInfoManageCallback.
 * <p>
 * Receives the results of UserInfoManage operations.<br/>
 * 
 * <p>
 */
public interface UserInfoManageCallback {

	/**
	 * Called with the result of a cloud card operation.
	 * @param op
	 * @param bSucc
	 * @param info
	 * @param users
	 */
	void onManageCloudCard(UserInfoManage.UserInfoOpr op, boolean bSucc, String info, UserInfo[] users);

	/**
	 * Called when there is an exception.
	 * @param info
	 */
	void onException(String info);
}
