/*
 * Android service that owns the XMPP connection for the SDK: it logs in with a service token,
 * exposes the connection and the bare user id, and logs out. Whichever public method first needs
 * the connection API creates it, and logout discards it, so a later call builds a fresh one. As
 * connection listener, the service broadcasts an intent on close-on-error, successful reconnection
 * and kick-off; other events are only logged.
 */
package com.huawei.callsdk.app;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.huawei.callsdk.config.LocalConfig;
import com.huawei.phoneplus.xmpp.conn.ConnectionApiFactory;
import com.huawei.phoneplus.xmpp.conn.IConnectionApi;
import com.huawei.phoneplus.xmpp.conn.IConnectionListener;
import com.huawei.phoneplus.xmpp.conn.LoginParam;
import com.huawei.phoneplus.xmpp.exception.CommunicationException;

import org.jivesoftware.smack.Connection;

import roboguice.service.RoboService;

/**
 * 登录服务
 */
public class SdkLoginService extends RoboService implements IConnectionListener {
    private static final String TAG = "SdkLoginService";

    private static SdkLoginService instance;

    private final static LocalConfig config = LocalConfig.getInstance();

    private IConnectionApi mConnectionApi;

    @Override
    public void onCreate() {
        Log.d(TAG, "oncreate....." + this);
        super.onCreate();
    }

    /**
     * Ignores its argument and returns the instance recorded in onStartCommand, or null if the
     * service has not been started.
     */
    public static SdkLoginService getService(Context con) {
        return instance;
    }

    /**
     * Takes the API from the factory, initialises it with this service and subscribes this service
     * to its connection events.
     */
    private void initConnection() {
        mConnectionApi = ConnectionApiFactory.getApi();
        mConnectionApi.init(this);
        mConnectionApi.addConnectionListener(this);
    }

    public String getXmppUserId() {
        if (mConnectionApi == null) {
            initConnection();
        }

        String fullJid = mConnectionApi.getUser();
        // A full id has the form user@domain/resource and the part after the last slash is cut, so
        // "a@b/c/d" gives "a@b/c"; anything not matching yields an empty string.
        if (fullJid != null && fullJid.matches(".+@.+/.+")) {
            return fullJid.substring(0, fullJid.lastIndexOf("/"));
        }

        return "";
    }

    public Connection getXmppConn() {
        if (mConnectionApi == null) {
            initConnection();
        }

        return mConnectionApi.getConnection();
    }

    public void logout() {
        if (mConnectionApi == null) {
            initConnection();
        }

        try {
            // A failure to disable push is only printed, so logout still proceeds.
            mConnectionApi.disablePush(config.getAppId());
        } catch (CommunicationException e) {
            e.printStackTrace();
        }

        mConnectionApi.logout();
        mConnectionApi.removeConnectionListener(this);
        // Clearing the field and destroying the factory's API make the next call start from a new
        // connection API.
        mConnectionApi = null;
        ConnectionApiFactory.destroyApi();
    }

    /**
     * Xmpp登录<br>
     */
    public int loginXmpp(String serviceToken, int mDeviceType, String mDeviceId) {
        // 填装参数
        String himsgToken = "serviceToken=" + serviceToken + "&DeviceType=" + mDeviceType + "&DeviceID=" + mDeviceId
                + "&appID=" + config.getAppId();
        Log.i(TAG, "himsgToken: DeviceType=" + mDeviceType + "&DeviceID=" + mDeviceId);
        // The whole key=value string goes to LoginParam in Base64 form.
        String xmppServiceToken = Base64.encodeToString(himsgToken.getBytes(), Base64.DEFAULT);
        String deviceToken = Settings.System.getString(getContentResolver(), "android_id");
        String xmppResource = "stb_android_" + mDeviceId;
        // The port setting is parsed here, so a non-numeric value throws NumberFormatException
        // before any connection is attempted.
        LoginParam loginParam = new LoginParam(config.getXmppHost(), Integer.valueOf(config.getXmppPort()).intValue(),
                xmppResource, config.getXmppHost(), xmppServiceToken, config.getAppId(), "123", "10", "1", "1", "1.0.0",
                true, true, true);
        loginParam.setCtrlAttr(32);

        if (mConnectionApi == null) {
            initConnection();
        }
        // 登录并返回
        return mConnectionApi.login(loginParam);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand....." + this);
        // The static instance is only set here, not in onCreate, so getService returns null until
        // the service is started.
        instance = this;
        // START_NOT_STICKY tells the system not to recreate the service after killing it unless a
        // new start is requested.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // A remaining API here means logout was not called; this is only logged and the connection
        // is left as it is.
        if (mConnectionApi != null) {
            Log.e(TAG, "not logout before service destroy!!!");
        }

        Log.d(TAG, "onDestroy....." + this);
        super.onDestroy();
    }

    @Override
    public void onConnectionClosed() {
        Log.i(TAG, "onConnectionClosed.....");
    }

    @Override
    public void onConnectionClosedOnError(Exception e) {
        Log.i(TAG, "onConnectionClosedOnError....." + this);
        Intent intent = new Intent();
        intent.setAction("com.huawei.ott.videocall.closedonerror");
        sendBroadcast(intent);
        e.printStackTrace();
    }

    @Override
    public void onReconnectingIn(int seconds) {
        Log.i(TAG, "onReconnectingIn....." + seconds);
    }

    @Override
    public void onReconnectionFailed(int reason, String description) {
        Log.i(TAG, "onReconnectionFailed.....reason:" + reason);
    }

    @Override
    public void onReconnectionSuccessful() {
        Log.d(TAG, "onReconnectionSuccessful.....");
        Intent intent = new Intent();
        intent.setAction("com.huawei.ott.videocall.ReconnectionSuccessful");
        sendBroadcast(intent);
    }

    @Override
    public void onConnectionKickedOff() {
        Log.i(TAG, "onConnectionKickedOff.....");
        Intent intent = new Intent();
        intent.setAction("com.huawei.ott.videocall.KickedOff");
        sendBroadcast(intent);
    }
}
