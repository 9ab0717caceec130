/*
 * Tests logging in through SdkLoginService and the IConnectionApi behind it, against XmppServer
 * inside StubServer. setUp loads call_sdk_config.properties from the assets, registers a fresh
 * account and issues its token, initialises SdkApp, and builds and starts the service. Only after
 * that does it take the api from ConnectionApiFactory and attach the Events recorder. Failures are
 * caused by stopping XmppServer and starting it again on StubServer.XMPP_PORT, always in finally,
 * so that later tests find it running. The static SmackConfiguration values and the server's
 * shared HOOKS list are put back after each test that changes them.
 */
package com.huawei.phoneplus.xmpp.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.app.SdkLoginService;

import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.jivesoftware.smack.SmackConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Accounts;
import stubserver.StubServer;
import stubserver.XmppServer;

/**
 * The connection jobs through SdkLoginService and XMPPConnectionApi, as the app joins them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XMPPConnectionApiTest {
    /**
     * The listener shared by every test in this class; it keeps the callback names in the order
     * they arrive.
     */
    private final Events events = new Events();
    private Application app;
    private Properties config;
    private Accounts.Account account;
    private String deviceId;
    private IConnectionApi api;
    private SdkLoginService service;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        config = new Properties();
        InputStream in = app.getAssets().open("call_sdk_config.properties");
        config.load(in);
        in.close();
        // Random digits after a fixed prefix give each test its own account, and randomHex gives
        // each login its own device id.
        account = Accounts.register("138" + Accounts.randomDigits(8));
        Accounts.issueToken(account);
        deviceId = Accounts.randomHex(8);
        SdkApp.init(app);
        service = Robolectric.buildService(SdkLoginService.class).create().startCommand(0, 1).get();
        service.getXmppConn();
        api = ConnectionApiFactory.getApi();
        api.addConnectionListener(events);
    }

    @After
    public void tearDown() {
        // The service logs out before the listener is removed, so the listener still records what
        // the logout sends.
        service.logout();
        api.removeConnectionListener(events);
    }

    private int login() {
        return service.loginXmpp(account.serviceToken, 2, deviceId);
    }

    @Test
    public void loginWithTokenGivesFullJid() {
        assertEquals(IConnectionApi.RESULT_LOGIN_SUCCESS, login());
        assertTrue(api.isAuthenticated());
        // The full jid is the bare jid plus a resource built from "stb_android_" and the device id
        // passed to loginXmpp.
        assertEquals(account.bareJid() + "/stb_android_" + deviceId, api.getUser());
    }

    @Test
    public void wrongTokenIsInvalidToken() {
        // A token the server never issued must give RESULT_LOGIN_INVALID_TOKEN and leave no open
        // connection.
        assertEquals(IConnectionApi.RESULT_LOGIN_INVALID_TOKEN, service.loginXmpp("not-issued", 2, deviceId));
        assertFalse(api.isConnected());
    }

    @Test
    public void serverGoneIsConnectionFailed() throws Exception {
        XmppServer.stop();
        try {
            assertEquals(IConnectionApi.RESULT_LOGIN_CONNECTION_FAILED, login());
        } finally {
            XmppServer.start(StubServer.XMPP_PORT);
        }
    }

    @Test
    public void reconnectsAfterTheConnectionDrops() throws Exception {
        // The login must return 0. Stopping and restarting the server straight away drops the
        // session, which should produce closedOnError and then reconnected with the same full jid.
        assertEquals(0, login());
        String user = api.getUser();
        XmppServer.stop();
        XmppServer.start(StubServer.XMPP_PORT);
        events.await("closedOnError");
        events.await("reconnected");
        assertTrue(api.isAuthenticated());
        assertEquals(user, api.getUser());
    }

    @Test
    public void pauseDuringTheBackoffHoldsReconnectionUntilAskedAgain() throws Exception {
        assertEquals(0, login());
        // The server stays down until reconnectingIn arrives, so the backoff is already counting.
        // It is then restarted and reconnection is paused. The 4 s sleep shows that no login
        // happens while paused, and reconnect() must then complete it.
        XmppServer.stop();
        try {
            events.await("closedOnError");
            events.await("reconnectingIn");
        } finally {
            XmppServer.start(StubServer.XMPP_PORT);
        }
        api.pauseReconnect();
        Thread.sleep(4000);
        assertFalse(api.isAuthenticated());
        api.reconnect();
        events.await("reconnected");
        assertTrue(api.isAuthenticated());
    }

    @Test
    public void heartbeatPingsAndAMissingReplyIsAConnectionError() throws Exception {
        final AtomicInteger pings = new AtomicInteger();
        final AtomicBoolean swallow = new AtomicBoolean();
        // The hook counts only ping IQs sent from this api's user; for those it returns swallow's
        // value, which the test sets to true to leave pings unanswered.
        XmppServer.IqHook hook = new XmppServer.IqHook() {
            public boolean onIq(XmppServer.Session from, XmppServer.Element iq) {
                if (iq.child("ping") == null || !from.jid().equals(api.getUser())) {
                    return false;
                }
                pings.incrementAndGet();
                return swallow.get();
            }
        };
        XmppServer.HOOKS.add(hook);
        // A 100 ms keep-alive and a 1 s reply timeout make pings frequent and a missing reply show
        // up quickly; finally restores 30000 and 5000.
        SmackConfiguration.setKeepAliveInterval(100);
        SmackConfiguration.setPacketReplyTimeout(1000);
        try {
            assertEquals(0, login());
            // Waits up to 250 × 20 ms, about 5 s, for at least three pings.
            for (int i = 0; i < 250 && pings.get() < 3; i++) {
                Thread.sleep(20);
            }
            assertTrue(pings.get() >= 3);
            // While pings are answered, no listener event may have been recorded.
            assertTrue(events.seen.isEmpty());
            swallow.set(true);
            events.await("closedOnError");
            // Replies are allowed again so that the reconnection can succeed.
            swallow.set(false);
            events.await("reconnected");
        } finally {
            XmppServer.HOOKS.remove(hook);
            SmackConfiguration.setKeepAliveInterval(30000);
            SmackConfiguration.setPacketReplyTimeout(5000);
        }
    }

    @Test
    public void pushTokenReachesTheServer() throws Exception {
        assertEquals(0, login());
        // The push token is expected under the account's bare jid in DEVICE_TOKENS, and
        // disablePush must remove it.
        api.enablePush("device-token-1", config.getProperty("appId"));
        assertEquals("device-token-1", XmppServer.DEVICE_TOKENS.get(account.bareJid()));
        api.disablePush(config.getProperty("appId"));
        assertNull(XmppServer.DEVICE_TOKENS.get(account.bareJid()));
    }

    /** Records the IConnectionListener calls by name. */
    private static class Events implements IConnectionListener {
        final LinkedBlockingQueue<String> seen = new LinkedBlockingQueue<String>();

        /**
         * Consumes events in order until one matches name, dropping any that came before it, all
         * within 15 s; Math.max keeps each poll timeout at least 1 ms, so a passed deadline gives
         * one last short poll and then fails.
         */
        void await(String name) throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            String next;
            while ((next = seen.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
                if (next.equals(name)) {
                    return;
                }
            }
            fail("no " + name);
        }

        public void onConnectionClosed() {
            seen.add("closed");
        }

        public void onConnectionClosedOnError(Exception e) {
            seen.add("closedOnError");
        }

        public void onConnectionKickedOff() {
            seen.add("kickedOff");
        }

        public void onReconnectingIn(int seconds) {
            seen.add("reconnectingIn");
        }

        public void onReconnectionSuccessful() {
            seen.add("reconnected");
        }

        /**
         * Reconnection failures are not recorded, so no test can await them.
         */
        public void onReconnectionFailed(int reason, String desc) {
        }
    }
}
