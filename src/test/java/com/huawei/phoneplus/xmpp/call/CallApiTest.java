package com.huawei.phoneplus.xmpp.call;

import static org.junit.Assert.assertEquals;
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smackx.jingle.JingleConfiguration;
import org.jivesoftware.smackx.jingle.JingleSession;
import org.jivesoftware.smackx.jingle.packet.CallLog;
import org.jivesoftware.smackx.packet.HuaweiUserIdItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import stubserver.Accounts;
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
    public void tearDown() throws Exception {
        alice.api.closeCall(15);
        bob.api.closeCall(15);
        alice.close();
        bob.close();
    }

    @Test
    public void unansweredCallTimesOut() throws Exception {
        JingleConfiguration.setCalleeWaitUserAcceptTimeout(300);
        try {
            alice.api.call(bob.account.bareJid(), "Alice");
            bob.awaitRequest();
            assertEquals(JingleSession.USER_NOT_ACCEPT_CALL, bob.awaitClosed());
            assertEquals(JingleSession.CLOSE_REMOTE, alice.awaitClosed());
        } finally {
            JingleConfiguration.setCalleeWaitUserAcceptTimeout(60000);
        }
    }

    @Test
    public void videoCallHasTwoContentsAndPausesAndResumes() throws Exception {
        alice.api.vCall(bob.account.bareJid(), "Alice");
        assertEquals(1, bob.awaitRequest().getIsVideoCall());
        bob.api.acceptCall();
        assertEquals("H264", alice.awaitEstablished().getVideo().getName());
        assertEquals("H264", bob.awaitEstablished().getVideo().getName());
        assertEquals(JingleSession.VIDEO_STATE_ACTIVE, bob.api.getVideoState());
        alice.api.pauseVideo();
        bob.await("remotePause");
        alice.api.resumeVideo();
        bob.await("remoteResume");
    }

    @Test
    public void unansweredVideoRequestIsDropped() throws Exception {
        establishVoiceCall();
        JingleConfiguration.setCallerWaitContentAcceptTimeout(300);
        try {
            alice.api.openVideo();
            bob.await("videoRequest");
            alice.await("videoDeclined");
            assertEquals(JingleSession.VIDEO_STATE_NONE, alice.api.getVideoState());
        } finally {
            JingleConfiguration.setCallerWaitContentAcceptTimeout(60000);
        }
    }

    @Test
    public void callLogIsStoredAndFound() throws Exception {
        CallLogApi log = new CallLogApi();
        log.init(alice.connection.getConnection(), app);
        CallLog.CallLogItem item = new CallLog.CallLogItem();
        item.setSid("s1");
        item.setInitiator(alice.account.bareJid());
        item.setResponder(bob.account.bareJid());
        item.setCalltime("2024-05-01 10:00:00");
        item.setType("1");
        log.uploadCallLog(Collections.singletonList(item));
        List<CallLog.CallLogItem> found = log.searchCallLog("2024-04-30 00:00:00");
        assertEquals(1, found.size());
        assertEquals(bob.account.bareJid(), found.get(0).getResponder());
        assertTrue(log.searchCallLog("2024-05-01 10:00:00").isEmpty());
    }

    @Test
    public void phoneNumbersMapToUserIds() throws Exception {
        List<HuaweiUserIdItem> users = alice.api.queryHuaweiUserId(new String[] {bob.account.phone, "100"}, "86");
        assertEquals(1, users.size());
        assertEquals(bob.account.bareJid(), users.get(0).getHwjid());
    }

    private void establishVoiceCall() throws Exception {
        alice.api.call(bob.account.bareJid(), "Alice");
        bob.awaitRequest();
        bob.api.acceptCall();
        alice.awaitEstablished();
        bob.awaitEstablished();
        alice.awaitState(ICallApi.State.IN_CALL);
    }

    /** One side of a call: a logged-in connection, a CallApi on it, and the ICallListener events it got. */
    private class Party implements ICallListener {
        final Accounts.Account account = Accounts.register("139" + Accounts.randomDigits(8));
        final XMPPConnectionApi connection = new XMPPConnectionApi();
        final CallApi api = new CallApi();
        final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();

        /** Logs in, then does what XmppLoginService does after a login. */
        Party() {
            String deviceId = Accounts.randomHex(8);
            String serviceToken = Accounts.issueToken(account);
            String token = Base64.encodeToString(("serviceToken=" + serviceToken + "&DeviceType=2&DeviceID=" + deviceId
                    + "&appID=10001").getBytes(), Base64.DEFAULT);
            connection.init(app);
            LoginParam param = new LoginParam("videocall.example", StubServer.XMPP_PORT, "stb_android_" + deviceId,
                    "videocall.example", token, "10001", "123", "10", "1", "1", "1.0.0", true, true, true);
            assertEquals(0, connection.login(param));
            api.init(connection.getConnection(), app,
                    new CallConfiguration("videocall.example", 3478, token, deviceId, "2", account.userId, "10001"));
            api.addCallListener(this);
        }

        /** Hangs up, lets the hang-up (also one of the peer's) finish, then logs out. */
        void close() throws InterruptedException {
            api.closeCall(15);
            for (int i = 0; i < 500 && api.getState() != 0 && api.getState() != ICallApi.State.DISCONNECTED; i++) {
                Thread.sleep(10);
            }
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

        /** CallApi moves to a state after it told the listeners. */
        void awaitState(int state) throws InterruptedException {
            for (int i = 0; i < 500 && api.getState() != state; i++) {
                Thread.sleep(10);
            }
            assertEquals(state, api.getState());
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
