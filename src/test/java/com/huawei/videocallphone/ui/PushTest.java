/*
 * Checks the app's push path against StubServer and its XMPP server. setUp starts the servers and
 * clears any stored user token, so each test starts logged out. The first test logs in through
 * AppDriver and waits until the device token in Global matches the one the server stored for the
 * account. The second swaps the connection API singleton for a proxy whose first enablePush fails,
 * then measures the gap before the retry. The third sends a push login for a new account to this
 * device's token, then checks the stored token and the broadcast the app sent.
 */
package com.huawei.videocallphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.db.SPHelper;
import com.huawei.callsdk.service.login.HuaweiPushLogin;
import com.huawei.callsdk.service.login.PushLoginCallback;
import com.huawei.phoneplus.xmpp.conn.ConnectionApiFactory;
import com.huawei.phoneplus.xmpp.conn.IConnectionApi;
import com.huawei.phoneplus.xmpp.exception.CommunicationException;
import com.huawei.videocallphone.app.Global;
import com.huawei.videocallphone.receiver.PushManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import launcher.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Accounts;
import stubserver.StubServer;
import stubserver.XmppServer;

/** The push agent stand-in's token and messages reach the app's MyPushReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // a phone with no stored login
        SdkApp.init(RuntimeEnvironment.getApplication());
        SPHelper.clearUserToken();
    }

    @Test
    public void pushTokenReachesServerAfterLogin() {
        final String number = Phone.newNumber();
        AppDriver.launch();
        AppDriver.next();
        AppDriver.logIn(number);
        try {
            // Waits until the account exists for the number, a device token has arrived, and the
            // server's DEVICE_TOKENS entry for the account's bare JID equals that token. logOut
            // sits in finally, so even a timeout leaves no login behind.
            AppDriver.waitFor("the device token on the server", new BooleanSupplier() {
                public boolean getAsBoolean() {
                    Accounts.Account me = Accounts.byPhone(number);
                    return me != null && Global.deviceToken != null
                            && Global.deviceToken.equals(XmppServer.DEVICE_TOKENS.get(me.bareJid()));
                }
            });
        } finally {
            AppDriver.logOut();
        }
    }

    /** The server fails the first registration of the push token; the retry comes after the interval (3 s). */
    @Test
    public void failedTokenRegistrationIsRetriedAfterInterval() throws Exception {
        // Waits until a device token has arrived in Global before the connection API is replaced.
        Phone.waitFor(new Callable<String>() {
            public String call() {
                return Global.deviceToken;
            }
        });
        final List<Long> tries = new CopyOnWriteArrayList<Long>();
        // The real api is kept and put back in finally, so later tests use the real connection.
        Object real = ReflectionHelpers.getStaticField(ConnectionApiFactory.class, "api");
        ReflectionHelpers.setStaticField(ConnectionApiFactory.class, "api", Proxy.newProxyInstance(
                IConnectionApi.class.getClassLoader(), new Class<?>[] { IConnectionApi.class }, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) throws CommunicationException {
                if (m.getName().equals("enablePush")) {
                    tries.add(System.currentTimeMillis());
                    if (tries.size() == 1) {
                        // Only the first enablePush fails, so exactly one retry is expected.
                        throw new CommunicationException(2);
                    }
                }
                // Every other method returns true when its return type is boolean and null
                // otherwise, so nothing reaches the server.
                return m.getReturnType() == boolean.class ? true : null;
            }
        }));
        try {
            PushManager.sendDeviceToken();
            // the main looper stays paused, so no token broadcast from the push agent starts another sender
            for (int i = 0; i < 100 && tries.size() < 2; i++) {
                Thread.sleep(100);
            }
            // The two tries must be at least the 3000 ms interval apart. With fewer than two
            // tries, get(1) throws and the test fails.
            assertTrue(tries.get(1) - tries.get(0) >= 3000);
        } finally {
            ReflectionHelpers.setStaticField(ConnectionApiFactory.class, "api", real);
        }
    }

    @Test
    public void pushMessageReachesReceiver() throws Exception {
        // The sending account is registered and given a service token, which the push login then
        // carries.
        Accounts.Account account = Accounts.register(Phone.newNumber());
        Accounts.issueToken(account);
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
        // The user token pair is stored once the receiver has handled the message; index 1 holds
        // the service token.
        Phone.waitFor(new Callable<String>() {
            public String call() {
                return SPHelper.getUserToken()[1];
            }
        });
        assertEquals(account.serviceToken, SPHelper.getUserToken()[1]);
        // The last broadcast the app sent must be its push login action.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.huawei.ott.videocall.PUSHLOGIN", sent.get(sent.size() - 1).getAction());
    }
}
