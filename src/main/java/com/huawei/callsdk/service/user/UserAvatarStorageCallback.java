package com.huawei.callsdk.service.user;

/**
 * Interface:UserAvatarStorageCallback.
 * <p>
 * The callback needs to be implemented to manage the interaction between the UserAvatarStorage object and the application's process.<br/>
 * 
 * <p>
 */
public interface UserAvatarStorageCallback {
	/**
	 * Called when upload avatar.
	 * @param bSucc
	 * @param info
	 * @param url
	 */
	void onUploadAvatar(boolean bSucc, String info, String url);
	/**
	 * Called when there is an exception.
	 * @param info
	 */
	void onException(String info);
}
