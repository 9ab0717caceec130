/*
 * Uploads the user's avatar image on a background task and reports the result, with a signed
 * download URL, to a UserAvatarStorageCallback. call() names the object after the session cid,
 * signs a canonical string for the request's method and hands an UploadAvatarReq to the shared
 * HttpReqService. On a 200 response, onSuccess builds a second URL signed for GET. Both signatures
 * come from BcsUrlSigner using the API and secret keys held by BadiuOpenCloudAddress.
 */
package com.huawei.callsdk.service.user;

import android.content.Context;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.service.base.BadiuOpenCloudAddress;
import com.huawei.callsdk.service.base.BaseAsyncTask;
import com.huawei.callsdk.service.base.BaseService;
import com.huawei.callsdk.service.base.HttpReqService;
import com.huawei.callsdk.service.user.bean.BcsError;
import com.huawei.callsdk.service.user.bean.UploadAvatarReq;
import com.huawei.callsdk.service.user.bean.UploadAvatarResp;
import com.huawei.callsdk.util.BcsUrlSigner;

import java.io.File;

public class BcsBucketStorage extends BaseService implements UserAvatarStorage {

	private static final String TAG = "BcsBucketStorage";
	
	private HttpReqService httpReqService;
	private UserAvatarStorageCallback callback;
	private Context mContext;
	
	public BcsBucketStorage(Context context,UserAvatarStorageCallback callback){
		this.mContext=context;this.callback=callback;
		this.httpReqService=HttpReqService.getInstance();
	}

	/**
	 * Builds a GET download URL for the named object. The bucket, sub path and object name in the
	 * canonical string must match the URL path, or the signature will not fit it. create_time
	 * carries the current time in milliseconds, so two calls give different URLs.
	 */
	private String generateAvatarUrl(String avatarName) {
		BadiuOpenCloudAddress add = BadiuOpenCloudAddress.getInstance();
		String canonicalString = "MBO\nMethod=GET\nBucket="
				+ add.getBaiduBucketName() + "\nObject="+ "/" + add.getBaiduBucketSubPath() + "/"
				+ avatarName + "\n";
		String signature = BcsUrlSigner.getSignature(
				add.getBaiduOpenApiKey(), add.getBaiduSecretKey(),
				canonicalString);
		// 拼接url
		return "https://" + add.getBcsHost() + "/"
				+ add.getBaiduBucketName() + "/"
				+ add.getBaiduBucketSubPath() + "/" + avatarName + "?sign=MBO:" + add.getBaiduOpenApiKey() + ":" + signature
				+ "&create_time=" + System.currentTimeMillis();
	}

	@Override
	public void uploadAvatar(final File file) {
		BaseAsyncTask<UploadAvatarResp> task = new BaseAsyncTask<UploadAvatarResp>(mContext) {

			@Override
			public UploadAvatarResp call() throws Exception {
				// The object name depends only on the session cid; for example, cid 12345 gives
				// "12345.jpg", so repeated uploads in one session use the same object path.
				String avatarName = String.valueOf(SdkApp.getSession().getCid()) + ".jpg";
				UploadAvatarReq req = new UploadAvatarReq();
				
				req.setAvatarName(avatarName);
				req.setImageFile(file);
				
				BadiuOpenCloudAddress add = BadiuOpenCloudAddress.getInstance();
				// The method is taken from the request (POST), so the signed text reads
				// "MBO\nMethod=POST\nBucket=..." with the object "/<subPath>/12345.jpg"; changing
				// UploadAvatarReq's method changes what is signed.
				String canonicalString = "MBO\nMethod=" + req.getRequestMethod().getValue()
						+"\nBucket=" + add.getBaiduBucketName() + "\nObject="+ "/" + add.getBaiduBucketSubPath() + "/"
						+ avatarName + "\n";
				String sign = BcsUrlSigner.getSignature(
						add.getBaiduOpenApiKey(), add.getBaiduSecretKey(),
						canonicalString);
				req.setSign(sign);
				return httpReqService.uploadAvatar(req);
			}

			@Override
			protected void onSuccess(UploadAvatarResp resp) {
				if (resp == null) {
					callback.onUploadAvatar(false, "unknown error", null);
				} else if (resp.getResponseCode() == 200) {
					// The name is rebuilt from the session the same way as in call(), so the URL
					// names the uploaded object only while the session cid is unchanged.
					String avatarName = String.valueOf(SdkApp.getSession()
							.getCid()) + ".jpg";
					String avatarUrl = generateAvatarUrl(avatarName);
					callback.onUploadAvatar(true, "upload success",
							avatarUrl);
				} else {
					// For any status other than 200, the message comes from the parsed "Error"
					// body, with "unknown error" when that body is absent.
					BcsError error = resp.getError();
					if (error != null) {
						callback.onUploadAvatar(false,
								error.getMessage(), null);
					} else {
						callback.onUploadAvatar(false, "unknown error",
								null);
					}
				}
			}

			@Override
			protected void onException(Exception e)	throws RuntimeException {
				e.printStackTrace();
				callback.onException(e.getMessage());
			}
		};
		
		this.registeTask(task);
		task.execute();
	}
	

}
