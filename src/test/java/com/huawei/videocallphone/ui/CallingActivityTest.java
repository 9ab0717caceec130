package com.huawei.videocallphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.app.Global;
import com.huawei.videocallphone.utils.CallHelper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

/** Calls placed from the app (CallHelper, as the contact and dialer screens do) to another phone. */
@RunWith(RobolectricTestRunner.class)
public class CallingActivityTest {
    private Phones.Peer peer;
    private CallingActivity screen;

    @Before
    public void setUp() throws Exception {
        Phones.loginApp();
        peer = new Phones.Peer();
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
        Phones.logoutApp();
    }

    private void call(String jid, boolean video) throws Exception {
        CallHelper.getInstance(RuntimeEnvironment.getApplication()).call(jid, peer.account.phone, peer.account.cid, null,
                "Bob", video);
        screen = Phones.started(CallingActivity.class).get();
    }

    /** The call is placed, the peer answers and the screen shows the call timer. */
    private void establish(boolean video) throws Exception {
        call(peer.account.bareJid(), video);
        peer.await("requested");
        peer.api.acceptCall();
        peer.await("established");
        final TextView state = (TextView) screen.findViewById(R.id.callState_voice);
        Phones.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return state.getText().toString().matches("\\d\\d:\\d\\d") ? true : null;
            }
        });
    }

    static void awaitClosed(final Activity screen) throws Exception {
        Phones.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing() ? true : null;
            }
        });
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        Phones.idle();
    }

    @Test
    public void voiceCallHungUpByCaller() throws Exception {
        establish(false);
        click(R.id.hangup);
        assertEquals(14, peer.await("closed")[1]);
        awaitClosed(screen);
        assertFalse(Global.isSessionActive);
    }

    @Test
    public void voiceCallHungUpByCallee() throws Exception {
        establish(false);
        peer.api.closeCall(15);
        awaitClosed(screen);
        assertFalse(Global.isLocalBusy);
    }

    @Test
    public void offlineCalleeGivesNotice() throws Exception {
        call(Accounts.register("136" + Accounts.randomDigits(8)).bareJid(), false);
        awaitClosed(screen);
        assertEquals(screen.getString(R.string.remoteNotOnLine), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testCentreAnswers() throws Exception {
        CallHelper.getInstance(RuntimeEnvironment.getApplication()).callTestCenter();
        screen = Phones.started(CallingActivity.class).get();
        Phones.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Global.isSessionEstablished ? true : null;
            }
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.userinfo_voice).getVisibility());
        click(R.id.hangup);
        awaitClosed(screen);
    }

    @Test
    public void muteSpeakerSwitchCameraAndCameraOffOn() throws Exception {
        establish(true);
        click(R.id.quiet);
        assertEquals(R.drawable.mute_press, shadowOf(screen.findViewById(R.id.quiet).getBackground()).getCreatedFromResId());
        click(R.id.adjustVolume);
        assertEquals(R.drawable.volume_press,
                shadowOf(screen.findViewById(R.id.adjustVolume).getBackground()).getCreatedFromResId());
        click(R.id.switch_camera);
        click(R.id.switcher);
        peer.await("remotePause");
        click(R.id.switcher);
        peer.await("remoteResume");
    }

    @Test
    public void videoAddedThenRemoved() throws Exception {
        establish(false);
        final ViewGroup local = (ViewGroup) screen.findViewById(R.id.layout_local_screen);
        assertEquals(0, local.getChildCount());
        click(R.id.switch_to_which);
        peer.await("videoRequest");
        peer.api.acceptVideo();
        Phones.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return local.getChildCount() > 0 ? true : null;
            }
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.switch_camera).getVisibility());
        click(R.id.switch_to_which);
        peer.await("videoClosed");
        assertEquals(0, local.getChildCount());
        assertEquals(screen.getString(R.string.tovideo), ((TextView) screen.findViewById(R.id.switch_to_which)).getText());
    }

    @Test
    public void videoRefused() throws Exception {
        establish(false);
        click(R.id.switch_to_which);
        peer.await("videoRequest");
        peer.api.rejectVideo();
        Phones.waitFor(new Callable<CharSequence>() {
            public CharSequence call() {
                return ShadowToast.getTextOfLatestToast();
            }
        });
        assertEquals(screen.getString(R.string.remoteRejectVideoCall), ShadowToast.getTextOfLatestToast());
        assertFalse(Global.mIsVideo);
    }
}
