/*
 * Describes a multipart POST that uploads one image file as the named avatar object.
 * BcsBucketStorage sets the avatar name, file and signature before sending. The URL, upload name
 * and Content-Type header are all built from these fields.
 */
package com.huawei.callsdk.service.user.bean;

import com.huawei.callsdk.http.base.HttpContentType;
import com.huawei.callsdk.http.base.HttpFileUploadRequest;
import com.huawei.callsdk.http.base.HttpRequestMethod;
import com.huawei.callsdk.service.base.BadiuOpenCloudAddress;
import com.huawei.callsdk.service.base.BaeServiceRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Request, upload avatar.
 * 
 */
public class UploadAvatarReq extends BaeServiceRequest implements
		HttpFileUploadRequest {

	/**
	 * Each request instance gets a fresh random boundary, used only in the Content-Type header
	 * built below.
	 */
	private String boundary = UUID.randomUUID().toString();
	private String content_type = "multipart/form-data";
	private String avatarName;
	private File imageFile;
	private String signature;

	public String getAvatarName() {
		return avatarName;
	}

	public void setAvatarName(String avatarName) {
		this.avatarName = avatarName;
	}

	public String getSign() {
		return signature;
	}

	public void setSign(String sign) {
		this.signature = sign;
	}

	public File getImageFile() {
		return imageFile;
	}

	public void setImageFile(File imageFile) {
		this.imageFile = imageFile;
	}

	@Override
	public Map<String, String> getRequestHeaders() {
		// Adds the multipart Content-Type to whatever headers the base request supplies, starting
		// from an empty map when it returns null.
		Map<String, String> heads = super.getRequestHeaders();
		if (heads == null) {
			heads = new HashMap<String, String>();
		}
		heads.put("Content-Type", content_type + ";boundary=" + boundary);
		return heads;
	}

	@Override
	public String getRequestUrl() {
		BadiuOpenCloudAddress add = BadiuOpenCloudAddress.getInstance();
		// avatarName and signature must be set first, because unset fields are concatenated as the
		// text "null". The signature must have been computed over this same object path.
		return "https://" + add.getBcsHost() + "/"
				+ add.getBaiduBucketName() + "/"
				+ add.getBaiduBucketSubPath() + "/"
				+ avatarName + "?sign=MBO:" + add.getBaiduOpenApiKey() + ":"
				+ signature;
	}

	@Override
	public HttpRequestMethod getRequestMethod() {
		return HttpRequestMethod.POST;
	}

	@Override
	public HttpContentType getContentType() {
		// No text body type is declared and postSerialize returns null; the file to send is
		// exposed through getUploadFile and getUploadName instead.
		return HttpContentType.NONE;
	}

	@Override
	public String postSerialize(String str) {
		return null;
	}

	@Override
	public File getUploadFile() {
		return imageFile;
	}

	@Override
	public String getUploadName() {
		return avatarName;
	}
}
