/*
 * Runs a cloud card operation for a set of users on a background task and reports the outcome to a
 * UserInfoManageCallback. The task's call() builds a ManageCloudCardReq and sends it through the
 * shared HttpReqService. onSuccess turns the response code into a success flag, and onException
 * passes the exception message on.
 */
package com.huawei.callsdk.service.user;

import android.content.Context;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.service.base.BaseAsyncTask;
import com.huawei.callsdk.service.base.BaseService;
import com.huawei.callsdk.service.base.HttpReqService;
import com.huawei.callsdk.service.user.bean.ManageCloudCardReq;
import com.huawei.callsdk.service.user.bean.ManageCloudCardResp;
import com.huawei.callsdk.service.user.bean.UserInfo;

public class BaeUserInfoManage extends BaseService implements UserInfoManage {

	private static final String TAG = "BaeUserInfoManage";
	
	private UserInfoManageCallback callback;
	private Context mContext;
	private HttpReqService httpReqService;
	
	public BaeUserInfoManage(Context context,
			UserInfoManageCallback callback) {
		this.mContext = context;
		this.callback = callback;
		this.httpReqService=HttpReqService.getInstance();
	}
	
	@Override
	public void manageCloudCard(final UserInfoOpr op, final UserInfo[] users) {
		BaseAsyncTask<ManageCloudCardResp> task = new BaseAsyncTask<ManageCloudCardResp>(mContext) {

			@Override
			public ManageCloudCardResp call() throws Exception {
				ManageCloudCardResp resp=null;
				// A null array never reaches the HTTP layer. Instead a local response with code -1
				// is returned, and onSuccess reports it as a failure with the info "no users to
				// deal".
				if(users==null){
					resp=new ManageCloudCardResp();
					resp.setCode(-1);
					resp.setInfo("no users to deal");
					return resp;
				}
				// For MODIFY and DEL, each user's cid and jid are overwritten from the current
				// session, which changes the caller's UserInfo objects in place; QUERY sends them
				// unchanged.
				if(op==UserInfoOpr.MODIFY||op==UserInfoOpr.DEL){
					for (UserInfo userInfo : users) {
						userInfo.setCid(String.valueOf(SdkApp.getSession().getCid()));
						userInfo.setJid(SdkApp.getSession().getJid());
					}
				}
				ManageCloudCardReq req=new ManageCloudCardReq(op.getValue(),users);
				return httpReqService.manageCloudCard(req);
			}

			@Override
			protected void onSuccess(ManageCloudCardResp resp) {
				// Only code 0 counts as success; a null response reports failure with null info
				// and null users.
				if(resp==null||resp.getCode()!=0){
					callback.onManageCloudCard(op, false, resp == null ? null : resp.getInfo(),
							resp == null ? null : resp.getUsers());
				}else{
					callback.onManageCloudCard(op, true, resp.getInfo(), resp.getUsers());
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				e.printStackTrace();
			    callback.onException(e.getMessage());				
			}
		};
		
		// The task is registered with the service before it is started.
		this.registeTask(task);
		task.execute();
	}

	
}
