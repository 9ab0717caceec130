package com.huawei.videocallphone.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.db.SPHelper;
import com.huawei.videocallphone.app.Global;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Accounts;
import stubserver.PushAgent;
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
        String token = waitFor(new Callable<String>() {
            public String call() {
                return Global.deviceToken;
            }
        });
        // a logged-in phone sends this phone its login (QR login) through the push service
        String msg = "{\"msgType\":1,\"msgData\":{\"mobile\":\"" + account.phone + "\",\"servicetoken\":\""
                + account.serviceToken + "\",\"userid\":\"" + account.userId + "\",\"cid\":\"" + account.cid
                + "\",\"siteID\":\"" + account.siteId + "\"}}";
        PushAgent.queue(token).add(msg.getBytes("UTF-8"));
        waitFor(new Callable<String>() {
            public String call() {
                return SPHelper.getUserToken()[1];
            }
        });
        assertEquals(account.serviceToken, SPHelper.getUserToken()[1]);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.huawei.ott.videocall.PUSHLOGIN", sent.get(sent.size() - 1).getAction());
    }

    /** Runs the main looper until the condition gives a value, for at most 20 s. */
    static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        T value;
        while ((value = condition.call()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertNotNull(value);
        return value;
    }
}
