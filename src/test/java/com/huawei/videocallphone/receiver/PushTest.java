package com.huawei.videocallphone.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.db.SPHelper;
import com.huawei.callsdk.service.login.HuaweiPushLogin;
import com.huawei.callsdk.service.login.PushLoginCallback;
import com.huawei.videocallphone.app.Global;
import com.huawei.videocallphone.ui.Phones;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Accounts;
import stubserver.StubServer;

/** The push agent stand-in's token and messages reach the app's MyPushReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Accounts.Account account;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        account = Accounts.register("139" + Accounts.randomDigits(8));
        Accounts.issueToken(account);
    }

    @Test
    public void pushMessageReachesReceiver() throws Exception {
        // the app has started and set up the SDK as its launcher screen does; no one is logged in yet
        SdkApp.init(RuntimeEnvironment.getApplication());
        SPHelper.clearUserToken();
        String token = Phones.waitFor(new Callable<String>() {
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
        Phones.waitFor(new Callable<String>() {
            public String call() {
                return SPHelper.getUserToken()[1];
            }
        });
        assertEquals(account.serviceToken, SPHelper.getUserToken()[1]);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.huawei.ott.videocall.PUSHLOGIN", sent.get(sent.size() - 1).getAction());
    }
}
