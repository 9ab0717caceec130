/*
 * Sets up both ends of a call test. loginApp() gives the Robolectric device a loopback Wi-Fi
 * address and a running task, resets the app's call flags in Global, and returns a logged-in
 * Phone. logoutApp() undoes the login and destroys the CallApi singleton. Peer is the remote side:
 * it registers its own account on StubServer, logs in over XMPP with a token built from that
 * account, and starts a CallApi on that connection. It listens to that CallApi and queues each
 * event as a name plus its arguments for await().
 */
package com.huawei.videocallphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

import com.huawei.phoneplus.xmpp.call.CallApi;
import com.huawei.phoneplus.xmpp.call.CallApiFactory;
import com.huawei.phoneplus.xmpp.call.CallConfiguration;
import com.huawei.phoneplus.xmpp.call.ICallListener;
import com.huawei.phoneplus.xmpp.call.SessionInfo;
import com.huawei.phoneplus.xmpp.call.SessionRequest;
import com.huawei.phoneplus.xmpp.conn.LoginParam;
import com.huawei.phoneplus.xmpp.conn.XMPPConnectionApi;
import com.huawei.videocallphone.app.Global;

import java.net.InetAddress;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import stubserver.Accounts;
import stubserver.StubServer;

/**
 * The phone under test ready for calls (a logged-in Phone on Wi-Fi with a task on top), and the other phone of a
 * call: a CallApi on its own connection to the stand-in server (the call stack alone), with the events it got.
 */
public final class Phones {
    private Phones() {
    }

    static Phone loginApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the phone's Wi-Fi address, so call candidates stay on loopback
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // a phone always has a task on top (the app's home screen here); MyCallListener asks for it
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, HomeActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // no call left over from an earlier test's app process
        Global.isLocalBusy = false;
        Global.isAccept = false;
        Global.isFromPush = false;
        return new Phone();
    }

    /** The phone's logout, and its call stack gone with the process. */
    static void logoutApp(Phone phone) {
        phone.logout();
        CallApiFactory.destroyApi();
    }

    /** The screen the app started next (from its application context), created and shown. */
    static <T extends Activity> T started(Phone phone, Class<T> screen) throws Exception {
        // The intent comes from phone.started, which asserts its class. The activity is then built
        // from that intent through create, start and resume.
        return Robolectric.buildActivity(screen, phone.started(screen)).setup().get();
    }

    static String jid(Phone phone) {
        // The account StubServer registered for the phone's number during login; its bare JID is
        // the address to call the phone.
        return Accounts.byPhone(phone.number).bareJid();
    }

    /** The other phone. */
    public static final class Peer implements ICallListener {
        /**
         * Peer numbers start with 139 and app numbers with 135, so a peer never shares an account
         * with the phone.
         */
        public final Accounts.Account account = Accounts.register("139" + Accounts.randomDigits(8));
        public final XMPPConnectionApi connection = new XMPPConnectionApi();
        public final CallApi api = new CallApi();
        /**
         * Each entry holds the event name at index 0, followed by whatever that listener method
         * keeps. Listener callbacks fill the queue and await drains it on the test thread.
         */
        final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();

        public Peer() {
            Application app = RuntimeEnvironment.getApplication();
            String deviceId = Accounts.randomHex(8);
            // The token is the Base64 of a query string holding the account's service token, this
            // device id and an app id. The same text is used as the XMPP login token and as the
            // call configuration token.
            String token = Base64.encodeToString(("serviceToken=" + Accounts.issueToken(account) + "&DeviceType=2&DeviceID="
                    + deviceId + "&appID=10001").getBytes(), Base64.DEFAULT);
            connection.init(app);
            // The XMPP resource is stb_android_ followed by the device id. Any login result other
            // than 0 fails the constructor.
            assertEquals(0, connection.login(new LoginParam(Accounts.DOMAIN, StubServer.XMPP_PORT, "stb_android_" + deviceId,
                    Accounts.DOMAIN, token, "10001", "123", "10", "1", "1", "1.0.0", true, true, true)));
            // The call API is built on the connection that has just logged in, so it must be set
            // up after the login.
            api.init(connection.getConnection(), app,
                    new CallConfiguration(Accounts.DOMAIN, 3478, token, deviceId, "2", account.userId, "10001"));
            // Registering this object sends every call event into events.
            api.addCallListener(this);
        }

        public void close() throws InterruptedException {
            // The call is closed while the connection is still up. The short sleep gives the close
            // time to go out before logout.
            api.closeCall(15);
            Thread.sleep(200);
            connection.logout();
        }

        /** The peer's CallApi has moved to this state (it moves after it told the listeners), within 5 s. */
        public void awaitState(int state) throws InterruptedException {
            // Polls every 10 ms for at most 500 rounds, about 5 s, and then asserts, so a timeout
            // reports the expected and the actual state.
            for (int i = 0; i < 500 && api.getState() != state; i++) {
                Thread.sleep(10);
            }
            assertEquals(state, api.getState());
        }

        /** The next event of this name (skipping others), within 15 s. */
        public Object[] await(String name) throws InterruptedException {
            // Events of other names are dropped while waiting. Each poll waits for the time that
            // is left, but at least 1 ms. A null poll means the 15 s have run out, which fails the
            // test.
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
            // Only the close type is kept; the session info is dropped.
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

        /**
         * Network quality changes are not queued, so await never sees them.
         */
        public void onNetQualityChanged(int netQuality) {
        }

        public void onSessionRequested(SessionRequest request) {
            // The request object is queued along with the event name.
            events.add(new Object[] {"requested", request});
        }
    }
}
