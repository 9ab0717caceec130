package com.huawei.callsdk.service.user;

import java.io.File;

/**
 * Interface:UserAvatarStorage.
 * <p>
 * Storage avatar of userInfo.
 * </p>
 * 
 */
public interface UserAvatarStorage {
	/**
	 * @param file
	 */
	void uploadAvatar(File file);
}
