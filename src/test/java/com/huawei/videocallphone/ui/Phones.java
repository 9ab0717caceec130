package com.huawei.videocallphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Base64;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.app.SdkLoginService;
import com.huawei.callsdk.db.SPHelper;
import com.huawei.callsdk.service.ServiceFactory;
import com.huawei.callsdk.service.login.LoginServiceCallback;
import com.huawei.callsdk.service.login.bean.GetSMSAuthCodeResp;
import com.huawei.callsdk.service.login.bean.LoginXmppResp;
import com.huawei.callsdk.service.login.bean.UserSMSAuthResp;
import com.huawei.callsdk.service.user.bean.UserInfo;
import com.huawei.phoneplus.xmpp.call.CallApi;
import com.huawei.phoneplus.xmpp.call.CallApiFactory;
import com.huawei.phoneplus.xmpp.call.CallConfiguration;
import com.huawei.phoneplus.xmpp.call.ICallListener;
import com.huawei.phoneplus.xmpp.call.SessionInfo;
import com.huawei.phoneplus.xmpp.call.SessionRequest;
import com.huawei.phoneplus.xmpp.conn.LoginParam;
import com.huawei.phoneplus.xmpp.conn.XMPPConnectionApi;
import com.huawei.videocallphone.app.VideoCallApplication;
import com.huawei.videocallphone.utils.CallHelper;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import stubserver.Accounts;
import stubserver.StubServer;

/**
 * The phone under test, logged in through the app's own login service, and the other phone of a call: a CallApi on
 * its own connection to the stand-in server (the call stack alone), with the events its listener got.
 */
public final class Phones {
    private Phones() {
    }

    /** Logs the app in with a stored token, as the app does at start, and sets its own card as the card query does. */
    static Accounts.Account loginApp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // each test is a fresh app process: CallHelper keeps the context of its first use
        Field helper = CallHelper.class.getDeclaredField("callHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        // the phone's Wi-Fi address, so call candidates stay on loopback
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        Accounts.Account me = Accounts.register("137" + Accounts.randomDigits(8));
        SdkApp.init(app);
        SPHelper.setUserToken(me.phone, Accounts.issueToken(me), me.userId, me.cid, me.siteId);
        Robolectric.buildService(SdkLoginService.class).create().startCommand(0, 1);
        final LoginXmppResp[] result = new LoginXmppResp[1];
        ServiceFactory.getLoginService(app, new LoginServiceCallback() {
            public void onUserSMSAuth(UserSMSAuthResp r) {
            }

            public void onGetSmSAuthCode(GetSMSAuthCodeResp r) {
            }

            public void onLoginToXmpp(LoginXmppResp r) {
            }

            public void onAutoLoginToXmpp(LoginXmppResp r) {
                result[0] = r;
            }

            public void onException(String message) {
            }
        }).autoLoginToXmpp();
        waitFor(new Callable<LoginXmppResp>() {
            public LoginXmppResp call() {
                return result[0];
            }
        });
        UserInfo card = new UserInfo(me.cid);
        card.setMobile(me.phone);
        card.setJid(me.bareJid());
        VideoCallApplication.setMyUserInfo(card);
        return me;
    }

    /** The app's logout (as the profile screen's), and the call stack dropped with the process. */
    static void logoutApp() {
        SdkLoginService.getService(null).logout();
        CallApiFactory.destroyApi();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition gives a value, for at most 20 s. */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        T value;
        while ((value = condition.call()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertNotNull(value);
        return value;
    }

    /** The screen the app started last (from its application context, so with NEW_TASK), created and shown. */
    static <T extends android.app.Activity> ActivityController<T> started(final Class<T> screen) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Intent intent = waitFor(new Callable<Intent>() {
            public Intent call() {
                Intent next = shadowOf(app).getNextStartedActivity();
                return next == null || !screen.getName().equals(next.getComponent().getClassName()) ? null : next;
            }
        });
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The other phone. */
    static final class Peer implements ICallListener {
        final Accounts.Account account = Accounts.register("139" + Accounts.randomDigits(8));
        final XMPPConnectionApi connection = new XMPPConnectionApi();
        final CallApi api = new CallApi();
        final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();

        Peer() {
            Application app = RuntimeEnvironment.getApplication();
            String deviceId = Accounts.randomHex(8);
            String token = Base64.encodeToString(("serviceToken=" + Accounts.issueToken(account) + "&DeviceType=2&DeviceID="
                    + deviceId + "&appID=10001").getBytes(), Base64.DEFAULT);
            connection.init(app);
            assertEquals(0, connection.login(new LoginParam(Accounts.DOMAIN, StubServer.XMPP_PORT, "stb_android_" + deviceId,
                    Accounts.DOMAIN, token, "10001", "123", "10", "1", "1", "1.0.0", true, true, true)));
            api.init(connection.getConnection(), app,
                    new CallConfiguration(Accounts.DOMAIN, 3478, token, deviceId, "2", account.userId, "10001"));
            api.addCallListener(this);
        }

        void close() throws InterruptedException {
            api.closeCall(15);
            Thread.sleep(200);
            connection.logout();
        }

        /** The next event of this name (skipping others), within 15 s. */
        Object[] await(String name) throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            Object[] next;
            while ((next = events.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
                if (next[0].equals(name)) {
                    return next;
                }
            }
            fail("no " + name);
            return null;
        }

        public void onSessionEstablished(SessionInfo info) {
            events.add(new Object[] {"established", info});
        }

        public void onSessionClosed(int type, SessionInfo info) {
            events.add(new Object[] {"closed", type});
        }

        public void onSessionRingingBack() {
            events.add(new Object[] {"ringingBack"});
        }

        public void onSessionBusy(SessionInfo info) {
            events.add(new Object[] {"busy"});
        }

        public void onSessionDeclined(String reason) {
            events.add(new Object[] {"declined"});
        }

        public void onVideoCallEstablished(SessionInfo info) {
            events.add(new Object[] {"videoEstablished"});
        }

        public void onVideoCallRequest(String from) {
            events.add(new Object[] {"videoRequest"});
        }

        public void onVideoCallClosed(int reason) {
            events.add(new Object[] {"videoClosed", reason});
        }

        public void onVideoCallDeclined(String reason) {
            events.add(new Object[] {"videoDeclined"});
        }

        public void onRemotePauseSendVideo() {
            events.add(new Object[] {"remotePause"});
        }

        public void onRemoteResumeSendVideo() {
            events.add(new Object[] {"remoteResume"});
        }

        public void onNetQualityChanged(int netQuality) {
        }

        public void onSessionRequested(SessionRequest request) {
            events.add(new Object[] {"requested", request});
        }
    }
}
