/*
 * Tests the app side of incoming calls. setUp logs the app in through Phones.loginApp and makes a
 * Peer that calls the app's jid. ring places the call and waits for both the answer screen and the
 * peer's ringingBack. click performs a click and then runs Phone.idle so that the work it queues
 * is done before assertions. For push tests, goOfflineAndGetCalled first registers a device token
 * with the server, logs the connection out and then calls, so the request arrives through the push
 * service.
 */
package com.huawei.videocallphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.view.View;

import com.huawei.callsdk.service.ServiceFactory;
import com.huawei.callsdk.service.call.CallLogFilter;
import com.huawei.callsdk.service.call.CallLogService;
import com.huawei.callsdk.service.call.CallLogServiceCallback;
import com.huawei.callsdk.service.call.CallLogStatus;
import com.huawei.callsdk.service.call.CallLogType;
import com.huawei.callsdk.service.call.bean.CallLogBean;
import com.huawei.ott.videocall.R;
import com.huawei.phoneplus.xmpp.call.CallApiFactory;
import com.huawei.phoneplus.xmpp.call.ICallApi;
import com.huawei.phoneplus.xmpp.conn.ConnectionApiFactory;
import com.huawei.videocallphone.app.Global;
import com.huawei.videocallphone.receiver.PushManager;
import com.huawei.videocallphone.utils.CallHelper;
import com.huawei.videocallphone.utils.SettingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.XmppServer;

/** Calls from another phone to the app (MyCallListener starts the answer screen). */
@RunWith(RobolectricTestRunner.class)
public class AnswerCallingActivityTest {
    private Phone phone;
    private Phones.Peer peer;
    private AnswerCallingActivity screen;

    @Before
    public void setUp() throws Exception {
        phone = Phones.loginApp();
        peer = new Phones.Peer();
    }

    @After
    public void tearDown() throws Exception {
        // The peer closes before the app logs out, which ends any call still ringing.
        peer.close();
        Phones.logoutApp(phone);
    }

    /**
     * The peer passes its own phone number as the second argument, which the app shows for the
     * caller.
     */
    private void ring(boolean video) throws Exception {
        if (video) {
            peer.api.vCall(Phones.jid(phone), peer.account.phone);
        } else {
            peer.api.call(Phones.jid(phone), peer.account.phone);
        }
        screen = Phones.started(phone, AnswerCallingActivity.class);
        peer.await("ringingBack");
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        Phone.idle();
    }

    /** The app has decided whether to show the answer screen for the request that reached it (the line is taken). */
    private void awaitRequest() throws Exception {
        // Waits until Global.isLocalBusy turns true; the callable returns null to keep
        // Phone.waitFor waiting.
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Global.isLocalBusy ? true : null;
            }
        });
        // MyCallListener decides while the call stack holds its listener lock, which adding a listener waits for
        CallApiFactory.getApi().addCallListener(null);
    }

    @Test
    public void voiceCallAnsweredThenHungUpByCaller() throws Exception {
        ring(false);
        // The accepted view stays hidden until the user accepts.
        assertEquals(View.GONE, screen.findViewById(R.id.accepted).getVisibility());
        click(R.id.accepting);
        peer.await("established");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.accepted).getVisibility());
        peer.api.closeCall(15);
        CallingActivityTest.awaitClosed(screen);
        assertFalse(Global.isSessionActive);
    }

    /** The phone is locked with its screen off and no task shown: the call lights it for a minute and the lock comes back after. */
    @Test
    public void callWakesLockedPhoneUntilItEnds() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An empty task list and the screen off model a phone that is not in use; the new
        // KeyguardLock lets the test see whether the keyguard is enabled.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
        KeyguardManager.KeyguardLock lock = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("t");
        ring(false);
        // While ringing, the keyguard must be disabled and the latest wake lock held.
        assertFalse(shadowOf(lock).isEnabled());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        peer.api.closeCall(15);
        CallingActivityTest.awaitClosed(screen);
        // After the call, the keyguard must be back on; the wake lock is checked only after the
        // shadow clock moves on by one minute.
        assertTrue(shadowOf(lock).isEnabled());
        ShadowSystemClock.advanceBy(1, TimeUnit.MINUTES);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void videoCallAnsweredByVoice() throws Exception {
        ring(true);
        // Answering a video call by voice: the peer must see the video content closed once the
        // session is up, after which the app must show no video and hide the camera switch.
        click(R.id.acceptByVoice);
        peer.await("established");
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Global.isSessionEstablished ? true : null;
            }
        });
        peer.await("videoClosed");
        assertFalse(Global.mIsVideo);
        assertEquals(View.GONE, screen.findViewById(R.id.switch_camera).getVisibility());
    }

    @Test
    public void calleeRejects() throws Exception {
        ring(false);
        // Hanging up before answering finishes the screen at once and closes the peer's call.
        click(R.id.hangup);
        assertTrue(screen.isFinishing());
        peer.await("closed");
    }

    @Test
    public void strangersIgnored() throws Exception {
        // With ignore_strange_call on, the request is handled without accepting and without
        // starting any screen.
        SettingUtils.set("ignore_strange_call", true);
        peer.api.call(Phones.jid(phone), peer.account.phone);
        awaitRequest();
        assertFalse(Global.isAccept);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The app registered its push token, then lost its connection; the call comes through the push service. */
    private void goOfflineAndGetCalled() throws Exception {
        // Waits until the server holds a token under the app's jid before the connection goes, so
        // the call that follows has a push target.
        PushManager.sendDeviceToken();
        Phone.waitFor(new Callable<String>() {
            public String call() {
                return XmppServer.DEVICE_TOKENS.get(Phones.jid(phone));
            }
        });
        ConnectionApiFactory.getApi().logout();
        peer.api.call(Phones.jid(phone), peer.account.phone);
    }

    @Test
    public void offlineCalleeWokenByPush() throws Exception {
        goOfflineAndGetCalled();
        screen = Phones.started(phone, AnswerCallingActivity.class);
        // The answer screen is expected to know that the call came through push.
        assertTrue(Global.isFromPush);
        click(R.id.accepting);
        peer.await("established");
    }

    @Test
    public void pushedCallNotShownWithPromptOff() throws Exception {
        // With the incoming call prompt off, a pushed call must neither be accepted nor start a
        // screen.
        SettingUtils.set("incoming_call_prompt", false);
        goOfflineAndGetCalled();
        awaitRequest();
        assertFalse(Global.isAccept);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void callsAppearInHistory() throws Exception {
        // The app places a call and hangs up while it rings; the peer and the app's api must both
        // be back at READY_TO_CALL before the second, incoming call is answered.
        CallHelper.getInstance(RuntimeEnvironment.getApplication()).call(peer.account.bareJid(), peer.account.phone,
                peer.account.cid, null, null, false);
        CallingActivity calling = Phones.started(phone, CallingActivity.class);
        peer.await("requested");
        calling.findViewById(R.id.hangup).performClick();
        peer.await("closed");
        peer.awaitState(ICallApi.State.READY_TO_CALL);
        // the app answers busy until its own side of the first call has closed
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CallApiFactory.getApi().getState() == ICallApi.State.READY_TO_CALL ? true : null;
            }
        });
        ring(false);
        click(R.id.accepting);
        peer.await("established");
        // the answered call's record is written in the background: query again until both records are in
        final List<List<CallLogType>> results = new ArrayList<List<CallLogType>>();
        // The filter asks for every status and every type, with 50 as the limit.
        final CallLogFilter all = new CallLogFilter(CallLogStatus.ALL, CallLogType.ALL, 50, false);
        // The callback may run on another thread, so each query's list of types is added under the
        // lock on results.
        final CallLogService service = ServiceFactory.getCallLogService(RuntimeEnvironment.getApplication(),
                new CallLogServiceCallback() {
            public void onQueryCallLog(List<CallLogBean> logs) {
                List<CallLogType> types = new ArrayList<CallLogType>();
                for (CallLogBean log : logs) {
                    types.add(log.getType());
                }
                synchronized (results) {
                    results.add(types);
                }
            }

            public void onAddNewCallLog(boolean ok) {
            }

            public void onUpdateOrdelete(boolean ok) {
            }

            public void onException(String msg) {
            }
        });
        service.queryCallLog(all);
        // Each poll takes the oldest query result. If that result has no CALLEDACCEPT record, the
        // poll sends a new query and keeps waiting. Once a result has one, it must also hold the
        // outgoing call's CALLINGACCEPT record.
        List<CallLogType> types = Phone.waitFor(new Callable<List<CallLogType>>() {
            public List<CallLogType> call() {
                synchronized (results) {
                    if (results.isEmpty()) {
                        return null;
                    }
                    List<CallLogType> types = results.remove(0);
                    if (types.contains(CallLogType.CALLEDACCEPT)) {
                        return types;
                    }
                }
                service.queryCallLog(all);
                return null;
            }
        });
        assertTrue(types.contains(CallLogType.CALLINGACCEPT));
        assertTrue(types.contains(CallLogType.CALLEDACCEPT));
    }
}
