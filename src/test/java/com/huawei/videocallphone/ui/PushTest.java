package com.huawei.videocallphone.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.db.SPHelper;
import com.huawei.callsdk.service.login.HuaweiPushLogin;
import com.huawei.callsdk.service.login.PushLoginCallback;
import com.huawei.videocallphone.app.Global;
import com.huawei.videocallphone.receiver.PushManager;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Accounts;
import stubserver.StubServer;
import stubserver.XmppServer;

/** The push agent stand-in's token and messages reach the app's MyPushReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void pushTokenReachesServerAfterLogin() throws Exception {
        final Phone phone = new Phone();
        try {
            // what the login screens do once logged in
            PushManager.sendDeviceToken();
            String token = Phone.waitFor(new Callable<String>() {
                public String call() {
                    return XmppServer.DEVICE_TOKENS.get(Phones.jid(phone));
                }
            });
            assertEquals(Global.deviceToken, token);
        } finally {
            phone.logout();
        }
    }

    @Test
    public void pushMessageReachesReceiver() throws Exception {
        StubServer.start();
        Accounts.Account account = Accounts.register(Phone.newNumber());
        Accounts.issueToken(account);
        // the app has started and set up the SDK as its launcher screen does; no one is logged in yet
        SdkApp.init(RuntimeEnvironment.getApplication());
        SPHelper.clearUserToken();
        String token = Phone.waitFor(new Callable<String>() {
            public String call() {
                return Global.deviceToken;
            }
        });
        // a logged-in phone that scanned this phone's code sends it its login (QR login) through the push service
        new HuaweiPushLogin(RuntimeEnvironment.getApplication(), new PushLoginCallback() {
            public void onPushLoginMsg(boolean ok, String info) {
            }

            public void onException(String msg) {
            }
        }).pushLoginMsg(account.phone, account.serviceToken, token, account.userId, account.cid, account.siteId);
        Phone.waitFor(new Callable<String>() {
            public String call() {
                return SPHelper.getUserToken()[1];
            }
        });
        assertEquals(account.serviceToken, SPHelper.getUserToken()[1]);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.huawei.ott.videocall.PUSHLOGIN", sent.get(sent.size() - 1).getAction());
    }
}
