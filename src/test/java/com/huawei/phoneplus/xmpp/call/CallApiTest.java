package com.huawei.phoneplus.xmpp.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.huawei.videocallphone.ui.Phones;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;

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

import stubserver.StubServer;

/**
 * Calls between two CallApi objects in one JVM, each on its own connection logged in to the stand-in server, with
 * the native engines stood in by the shadows of stubs/host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallApiTest {
    private Application app;
    private Phones.Peer alice;
    private Phones.Peer bob;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // the phone's Wi-Fi address, so candidates stay on loopback
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        alice = new Phones.Peer();
        bob = new Phones.Peer();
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
            bob.await("requested");
            assertEquals(JingleSession.USER_NOT_ACCEPT_CALL, bob.await("closed")[1]);
            assertEquals(JingleSession.CLOSE_REMOTE, alice.await("closed")[1]);
        } finally {
            JingleConfiguration.setCalleeWaitUserAcceptTimeout(60000);
        }
    }

    @Test
    public void videoCallHasTwoContentsAndPausesAndResumes() throws Exception {
        alice.api.vCall(bob.account.bareJid(), "Alice");
        assertEquals(1, ((SessionRequest) bob.await("requested")[1]).getIsVideoCall());
        bob.api.acceptCall();
        assertEquals("H264", ((SessionInfo) alice.await("established")[1]).getVideo().getName());
        assertEquals("H264", ((SessionInfo) bob.await("established")[1]).getVideo().getName());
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
        bob.await("requested");
        bob.api.acceptCall();
        alice.await("established");
        bob.await("established");
        alice.awaitState(ICallApi.State.IN_CALL);
    }
}
