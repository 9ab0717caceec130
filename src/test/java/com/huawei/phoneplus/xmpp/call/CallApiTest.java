/*
 * Runs two CallApi peers against StubServer and checks calls between them: each test drives one
 * peer's api (call, accept, pause, close) and then blocks on the other peer's recorded events,
 * read by name, before checking the event's argument or the api state. setUp starts the server and
 * sets the shadow Wi-Fi connection to loopback before either peer is built. tearDown closes any
 * call still open on both sides before the peers close. JingleConfiguration timeouts are static
 * and shared by every test, so a test that shortens one restores it in finally. Some tests swap in
 * failing parts by reflection or by a Robolectric shadow.
 */
package com.huawei.phoneplus.xmpp.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.huawei.phoneplus.xmpp.call.audio.HuaweiAudioEngine;
import com.huawei.phoneplus.xmpp.call.exception.CallException;
import com.huawei.videocallphone.ui.Phones;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.XMPPException;

import org.jivesoftware.smackx.jingle.JingleConfiguration;
import org.jivesoftware.smackx.jingle.JingleManager;
import org.jivesoftware.smackx.jingle.JingleSession;
import org.jivesoftware.smackx.jingle.JingleSessionRequest;
import org.jivesoftware.smackx.jingle.listeners.JingleSessionListener;
import org.jivesoftware.smackx.jingle.media.JingleMediaManager;
import org.jivesoftware.smackx.jingle.packet.CallLog;
import org.jivesoftware.smackx.packet.HuaweiUserIdItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiInfo;

import stubhost.ShadowHuaweiAudioEngine;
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
        // The shadow WifiManager now returns this info; it is set before the peers are made, so
        // anything they read from the Wi-Fi service sees the loopback address.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        alice = new Phones.Peer();
        bob = new Phones.Peer();
    }

    @After
    public void tearDown() throws Exception {
        // Both sides close whatever call the test left open, even when the test already ended it,
        // so that no session outlives the connections closed below.
        alice.api.closeCall(15);
        bob.api.closeCall(15);
        alice.close();
        bob.close();
    }

    @Test
    public void unansweredCallTimesOut() throws Exception {
        // With the callee's accept wait cut to 300 ms and the callee never answering, the callee's
        // side closes with USER_NOT_ACCEPT_CALL and the caller sees CLOSE_REMOTE; finally puts
        // back 60000 because the setting is static.
        JingleConfiguration.setCalleeWaitUserAcceptTimeout(300);
        try {
            alice.api.call(bob.account.bareJid(), "Alice");
            bob.await("requested");
            // Index 1 of the awaited event is read here as the close reason.
            assertEquals(JingleSession.USER_NOT_ACCEPT_CALL, bob.await("closed")[1]);
            assertEquals(JingleSession.CLOSE_REMOTE, alice.await("closed")[1]);
        } finally {
            JingleConfiguration.setCalleeWaitUserAcceptTimeout(60000);
        }
    }

    @Test
    public void videoCallHasTwoContentsAndPausesAndResumes() throws Exception {
        alice.api.vCall(bob.account.bareJid(), "Alice");
        // The callee's request event carries a SessionRequest, and getIsVideoCall is expected to
        // be 1 for a vCall.
        assertEquals(1, ((SessionRequest) bob.await("requested")[1]).getIsVideoCall());
        bob.api.acceptCall();
        assertEquals("H264", ((SessionInfo) alice.await("established")[1]).getVideo().getName());
        assertEquals("H264", ((SessionInfo) bob.await("established")[1]).getVideo().getName());
        assertEquals(JingleSession.VIDEO_STATE_ACTIVE, bob.api.getVideoState());
        // A pause on the caller's side must reach the callee as remotePause, and the resume as
        // remoteResume.
        alice.api.pauseVideo();
        bob.await("remotePause");
        alice.api.resumeVideo();
        bob.await("remoteResume");
    }

    @Test
    public void unansweredVideoRequestIsDropped() throws Exception {
        // The voice call comes first, then openVideo asks to add video; with the caller's content
        // wait at 300 ms and the callee ignoring videoRequest, the caller gets videoDeclined and
        // its video state falls back to NONE.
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
        // Uploads one record on the caller's connection, then searches twice: a time before the
        // record's call time finds it, while a time equal to its call time finds nothing, so the
        // search is expected to return only records strictly later than the given time.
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
        // Two numbers are queried, but only the callee's maps to a user, so exactly one item comes
        // back, carrying the callee's bare jid.
        List<HuaweiUserIdItem> users = alice.api.queryHuaweiUserId(new String[] {bob.account.phone, "100"}, "86");
        assertEquals(1, users.size());
        assertEquals(bob.account.bareJid(), users.get(0).getHwjid());
    }

    @Test
    public void sessionsThatCannotBeMadeLeaveTheApiReady() throws Exception {
        final CountDownLatch incoming = new CountDownLatch(1);
        // Replaces the private mJingleManager with a JingleManager whose session factories both
        // throw, so an outgoing call and an incoming request each fail at session creation.
        Field manager = CallApi.class.getDeclaredField("mJingleManager");
        manager.setAccessible(true);
        manager.set(bob.api, new JingleManager(app, bob.connection.getConnection(), new ArrayList<JingleMediaManager>()) {
            @Override
            public JingleSession createOutgoingJingleSession(JingleSessionListener listener, String jid,
                    List<JingleMediaManager> mediaManagers) throws XMPPException {
                throw new XMPPException("no session");
            }

            @Override
            public JingleSession createIncomingJingleSession(JingleSessionRequest request) throws XMPPException {
                incoming.countDown();
                throw new XMPPException("no session");
            }
        });
        try {
            // The failed call must surface as CallException, and the api must still report
            // READY_TO_CALL afterwards.
            bob.api.call(alice.account.bareJid(), "Bob");
            fail("call made no session but did not fail");
        } catch (CallException expected) {
        }
        assertEquals(ICallApi.State.READY_TO_CALL, bob.api.getState());
        // The latch shows the caller's request reached the overridden createIncomingJingleSession;
        // the callee must then settle back to READY_TO_CALL after that failure too.
        alice.api.call(bob.account.bareJid(), "Alice");
        assertTrue(incoming.await(15, TimeUnit.SECONDS));
        bob.awaitState(ICallApi.State.READY_TO_CALL);
    }

    @Test
    public void qualityWatcherStopsWithTheCallAfterWatchingIsTurnedOff() throws Exception {
        // Watcher threads left by earlier tests are captured first so that only the thread started
        // by this call is counted.
        Set<Thread> before = watchers();
        alice.api.setNetQualityWatchEnabled(true);
        establishVoiceCall();
        Set<Thread> started = watchers();
        // Polls up to 100 times at 20 ms, about 2 s, for a new watcher thread to show up.
        for (int i = 0; i < 100 && started.size() == before.size(); i++) {
            Thread.sleep(20);
            started = watchers();
        }
        started.removeAll(before);
        assertEquals(1, started.size());
        // Watching is switched off before the call closes; the test expects the watcher thread to
        // end within the 3 s join.
        alice.api.setNetQualityWatchEnabled(false);
        alice.api.closeCall(15);
        Thread watcher = started.iterator().next();
        watcher.join(3000);
        assertFalse(watcher.isAlive());
    }

    /**
     * The shadow replaces the audio engine for this test only, so starting media fails on
     * whichever side tries it.
     */
    @Test
    @Config(shadows = FailingAudioEngine.class)
    public void audioThatFailsToStartEndsTheCall() throws Exception {
        alice.api.call(bob.account.bareJid(), "Alice");
        bob.await("requested");
        bob.api.acceptCall();
        int aliceReason = (Integer) alice.await("closed")[1];
        int bobReason = (Integer) bob.await("closed")[1];
        // Either side may be the one whose media start fails, so the test accepts
        // LOCAL_START_MEDIA_FAILED as the close reason on either side.
        assertTrue(aliceReason == JingleSession.LOCAL_START_MEDIA_FAILED
                || bobReason == JingleSession.LOCAL_START_MEDIA_FAILED);
    }

    /** The native audio engine, which here cannot start media. */
    @Implements(HuaweiAudioEngine.class)
    public static class FailingAudioEngine extends ShadowHuaweiAudioEngine {
        /**
         * Only startViaICE is overridden to return false; every other method keeps
         * ShadowHuaweiAudioEngine's behaviour.
         */
        @Implementation
        protected static boolean startViaICE(int mediaId, String codec, int networkType) {
            return false;
        }
    }

    /**
     * Scans every live thread's stack for a frame whose class name ends in
     * CallApi$NetQualityWatcher; a thread matched by several frames is stored once, because the
     * result is a set.
     */
    private static Set<Thread> watchers() {
        Set<Thread> found = new HashSet<Thread>();
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : e.getValue()) {
                if (frame.getClassName().endsWith("CallApi$NetQualityWatcher")) {
                    found.add(e.getKey());
                }
            }
        }
        return found;
    }

    /**
     * Returns only after both sides report established and the caller's api is IN_CALL, so callers
     * can act on the call straight away.
     */
    private void establishVoiceCall() throws Exception {
        alice.api.call(bob.account.bareJid(), "Alice");
        bob.await("requested");
        bob.api.acceptCall();
        alice.await("established");
        bob.await("established");
        alice.awaitState(ICallApi.State.IN_CALL);
    }
}
