/*
 * Logs the action of every broadcast it receives under the tag ClosedOnErrorReceiver and does
 * nothing else, so registering it adds only one log line per intent.
 */
package com.huawei.videocallphone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyOnConnectionListener extends BroadcastReceiver {
    private static final String TAG = "ClosedOnErrorReceiver";
    private static final String Reconnected_Intent="com.huawei.ott.videocall.ReconnectionSuccessful";
    @Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i(TAG, "Receiver an action:" + action);
	}
}
