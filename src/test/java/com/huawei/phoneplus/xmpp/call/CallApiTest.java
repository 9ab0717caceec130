package com.huawei.phoneplus.xmpp.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

import com.huawei.phoneplus.xmpp.conn.LoginParam;
import com.huawei.phoneplus.xmpp.conn.XMPPConnectionApi;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import stubserver.Accounts;
import stubserver.CallServer;
import stubserver.StubServer;

/**
 * Calls between two CallApi objects in one JVM, each on its own connection logged in to the stand-in server, with
 * the native engines stood in by the shadows of stubs/host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallApiTest {
    private Application app;
    private Party alice;
    private Party bob;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // the phone's Wi-Fi address, so candidates stay on loopback
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        alice = new Party();
        bob = new Party();
    }

    @After
    public void tearDown() {
        alice.close();
        bob.close();
    }

    @Test
    public void voiceCallIsRungAcceptedEstablishedAndHungUp() throws Exception {
        alice.api.call(bob.account.bareJid(), "Alice");
        SessionRequest request = bob.awaitRequest();
        assertEquals(0, request.getIsVideoCall());
        assertEquals("Alice", request.getDisplayText());
        alice.await("ringingBack");
        assertEquals(ICallApi.State.OUTGOING_CALL_RING_BACK, alice.api.getState());
        bob.api.acceptCall();
        SessionInfo info = alice.awaitEstablished();
        bob.awaitEstablished();
        assertEquals("opus", info.getAudio().getName());
        assertEquals(ICallApi.State.IN_CALL, alice.api.getState());
        assertEquals(ICallApi.State.IN_CALL, bob.api.getState());

        alice.api.closeCall(15);
        assertEquals(15, alice.awaitClosed());
        assertEquals(14, bob.awaitClosed());
        assertEquals(ICallApi.State.READY_TO_CALL, alice.api.getState());
        assertEquals(ICallApi.State.READY_TO_CALL, bob.api.getState());
    }

    /** One side of a call: a logged-in connection, a CallApi on it, and the ICallListener events it got. */
    private class Party implements ICallListener {
        final Accounts.Account account = Accounts.register("139" + Accounts.randomDigits(8));
        final XMPPConnectionApi connection = new XMPPConnectionApi();
        final CallApi api = new CallApi();
        final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();

        Party() {
            String token = Accounts.issueToken(account);
            String deviceId = Accounts.randomHex(8);
            String appId = "10001";
            String xmppToken = Base64.encodeToString(("serviceToken=" + token + "&DeviceType=2&DeviceID=" + deviceId
                    + "&appID=" + appId).getBytes(), Base64.DEFAULT);
            connection.init(app);
            LoginParam param = new LoginParam("videocall.example", StubServer.XMPP_PORT, "stb_android_" + deviceId,
                    "videocall.example", xmppToken, appId, "123", "10", "1", "1", "1.0.0", true, true, true);
            assertEquals(0, connection.login(param));
            api.init(connection.getConnection(), app,
                    new CallConfiguration("videocall.example", 3478, xmppToken, deviceId, "2", account.userId, appId));
            api.addCallListener(this);
        }

        void close() {
            api.closeCall(15);
            api.destroy();
            connection.logout();
        }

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

        SessionRequest awaitRequest() throws InterruptedException {
            return (SessionRequest) await("requested")[1];
        }

        SessionInfo awaitEstablished() throws InterruptedException {
            return (SessionInfo) await("established")[1];
        }

        int awaitClosed() throws InterruptedException {
            return (Integer) await("closed")[1];
        }

        private void add(Object... event) {
            events.add(event);
        }

        public void onSessionEstablished(SessionInfo info) {
            add("established", info);
        }

        public void onSessionClosed(int type, SessionInfo info) {
            add("closed", type, info);
        }

        public void onSessionRingingBack() {
            add("ringingBack");
        }

        public void onSessionBusy(SessionInfo sessionInfo) {
            add("busy", sessionInfo);
        }

        public void onSessionDeclined(String reason) {
            add("declined", reason);
        }

        public void onVideoCallEstablished(SessionInfo sessionInfo) {
            add("videoEstablished", sessionInfo);
        }

        public void onVideoCallRequest(String from) {
            add("videoRequest", from);
        }

        public void onVideoCallClosed(int reason) {
            add("videoClosed", reason);
        }

        public void onVideoCallDeclined(String reason) {
            add("videoDeclined", reason);
        }

        public void onRemotePauseSendVideo() {
            add("remotePause");
        }

        public void onRemoteResumeSendVideo() {
            add("remoteResume");
        }

        public void onNetQualityChanged(int netQuality) {
            add("netQuality", netQuality);
        }

        public void onSessionRequested(SessionRequest request) {
            add("requested", request);
        }
    }
}
