/*
 * On any broadcast it receives, checks whether the active network is connected; if it is not, logs
 * that and shows a short netconnecterror toast, and a connected network gets no response.
 */
package com.huawei.videocallphone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.utils.NetUtil;

public class NetChangeRecevier extends BroadcastReceiver{

	@Override
	public void onReceive(Context ctx, Intent intent) {
		
		// 网络是否连接
		if(!NetUtil.isActiveNetworkConnected()){
			Log.i("NetChangeRecevier","network is useless");
			Toast.makeText(ctx,ctx.getString(R.string.netconnecterror), Toast.LENGTH_SHORT).show();
		}
		
	}
}
