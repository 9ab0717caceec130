/*
 * Uploads the push device token in Global.deviceToken over the XMPP connection from
 * ConnectionApiFactory. With no token it asks the push agent for one and returns;
 * MyPushReceiver.onToken stores a received token and calls this method again. With a token but no
 * connected, authenticated connection it only logs. Otherwise a background thread calls enablePush
 * and retries after a fixed pause until one call throws no CommunicationException or the attempts
 * run out.
 */
package com.huawei.videocallphone.receiver;

import android.util.Log;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.callsdk.config.LocalConfig;
import com.huawei.phoneplus.xmpp.conn.ConnectionApiFactory;
import com.huawei.phoneplus.xmpp.conn.IConnectionApi;
import com.huawei.phoneplus.xmpp.exception.CommunicationException;
import com.huawei.videocallphone.app.Global;

public class PushManager {
    private static final String Tag = "PushManager";
    protected static final long DEVICETOKEN_RETRY_INTERVAL = 3000;
    protected static final int DEVICETOKEN_RETRY_MAX = 5;

    
    public static void sendDeviceToken(){ 
    	final String deviceToken = Global.deviceToken;
    	if (deviceToken == null) {
        	Log.i(Tag,"deviceToken :null,go to get from cloud");
			PushReceiver.getToken(Global.mContext);
			return;
		}
    	final IConnectionApi api = ConnectionApiFactory.getApi();
	
    	// Checked once on the calling thread; the retry loop never re-checks the connection.
    	if(api.isConnected()&&api.isAuthenticated()){
            Log.i(Tag,"push token is ready," + LocalConfig.getInstance().getAppId());
            new Thread(new Runnable() {
				@Override
				public void run() {
					int count = 0;
					boolean hasSendDeviceToken = false;
					// The test comes before the increment, so count runs from 1 to 6: one call at
					// once and five retries each 3000 ms apart, about 15 s at most.
					while (count <= DEVICETOKEN_RETRY_MAX && !hasSendDeviceToken) {			    			
						int ret = 0;
						count++;
						try {
							// Each retry waits the interval first; the first try goes at once.
							if (count > 1) {
								Thread.sleep(DEVICETOKEN_RETRY_INTERVAL);
							}
							api.enablePush(deviceToken,LocalConfig.getInstance().getAppId());
						} catch (CommunicationException e1) {
							// The mapped codes are only compared with 0, so any
							// CommunicationException counts as a failed attempt, whatever its
							// condition.
							if (1 == e1.getCondition()) {
								ret = 2;
							} else if ( 3 == e1.getCondition()) {
								ret = 1;
							} else {
								ret = -1;
							}
							e1.printStackTrace();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					
						if (0 == ret) {
							hasSendDeviceToken = true;
							Log.i(Tag, "ret :" + ret +",send deviceToken success");
						}
					}
				
					if (!hasSendDeviceToken) {
						Log.i(Tag,"send deviceToken fail");
					}
				}
			}).start();
    	}else{
    		Log.i(Tag,"isAuthenticated() :false");
    	}

	}
 
	
}
