/*
 * Parses an upload response; a JSON "Error" object, when present, becomes a BcsError.
 */
package com.huawei.callsdk.service.user.bean;

import com.google.gson.annotations.SerializedName;
import com.huawei.callsdk.http.base.resp.HttpJsonResponse;

/**
 * Response, upload avatar.
 * 
 */
public class UploadAvatarResp extends HttpJsonResponse {

	@SerializedName("Error")
	private BcsError error;

	public BcsError getError() {
		return error;
	}
}
