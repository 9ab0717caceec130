/*
 * Tests outgoing calls from the app's CallingActivity. call builds ContactsInfoActivity with the
 * person's extras, clicks its voice or video button and takes the CallingActivity that starts.
 * establish also has the peer accept and waits until callState_voice shows a mm:ss timer. The
 * results are checked through the peer's close reasons, the latest toast, Global flags and view
 * state. awaitClosed is static and package-visible because AnswerCallingActivityTest uses it too.
 */
package com.huawei.videocallphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.callsdk.service.user.bean.UserInfo;
import com.huawei.ott.videocall.R;
import com.huawei.phoneplus.xmpp.call.SessionRequest;
import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;
import com.huawei.videocallphone.app.Global;
import com.huawei.videocallphone.app.VideoCallApplication;
import com.huawei.videocallphone.utils.CallHelper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Accounts;

/** Calls placed from the app (from a contact's details, or the test centre through CallHelper) to another phone. */
@RunWith(RobolectricTestRunner.class)
public class CallingActivityTest {
    private Phone phone;
    private Phones.Peer peer;
    private CallingActivity screen;

    @Before
    public void setUp() throws Exception {
        phone = Phones.loginApp();
        peer = new Phones.Peer();
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
        Phones.logoutApp(phone);
    }

    /** The call placed from the person's details screen (opened as the contacts tab opens it). */
    private void call(Accounts.Account person, boolean video) throws Exception {
        Intent intent = new Intent(phone.app, ContactsInfoActivity.class).putExtra("name", "Bob")
                .putExtra("phoneNumber", person.phone).putExtra("jid", person.bareJid()).putExtra("cid", person.cid);
        // setup() runs the activity through its full start before the click; shexiangtou is the
        // video button and voiceCall the voice one.
        Robolectric.buildActivity(ContactsInfoActivity.class, intent).setup().get()
                .findViewById(video ? R.id.shexiangtou : R.id.voiceCall).performClick();
        screen = Phones.started(phone, CallingActivity.class);
    }

    /** The call is placed, the peer answers and the screen shows the call timer. */
    private void establish(boolean video) throws Exception {
        call(peer.account, video);
        peer.await("requested");
        peer.api.acceptCall();
        peer.await("established");
        final TextView state = (TextView) screen.findViewById(R.id.callState_voice);
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only a timer such as 00:05 matches two digits, a colon and two digits, so status
                // text shown before the call connects keeps the wait going.
                return state.getText().toString().matches("\\d\\d:\\d\\d") ? true : null;
            }
        });
    }

    static void awaitClosed(final Activity screen) throws Exception {
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing() ? true : null;
            }
        });
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        Phone.idle();
    }

    @Test
    public void voiceCallHungUpByCaller() throws Exception {
        establish(false);
        assertTrue(HuaweiNat.tlsEnabled); // the NAT engine's server transport runs over TLS
        click(R.id.hangup);
        // A hang-up from the app must reach the peer with close reason 14.
        assertEquals(14, peer.await("closed")[1]);
        awaitClosed(screen);
        assertFalse(Global.isSessionActive);
    }

    /** Users before me on this phone, one without a number; after a restart my calls still carry my number. */
    @Test
    public void callCarriesMyNumberAfterRestart() throws Exception {
        // Three users are stored in turn: one without a mobile number, one with a new number, then
        // the logged-in user. The static userInfo is then cleared, so that it must be loaded again
        // as after a restart. The request's display text must still be this phone's number.
        UserInfo me = VideoCallApplication.getMyUserInfo();
        VideoCallApplication.setMyUserInfo(new UserInfo());
        UserInfo earlier = new UserInfo();
        earlier.setMobile(Phone.newNumber());
        VideoCallApplication.setMyUserInfo(earlier);
        VideoCallApplication.setMyUserInfo(me);
        ReflectionHelpers.setStaticField(VideoCallApplication.class, "userInfo", null);
        call(peer.account, false);
        assertEquals(phone.number, ((SessionRequest) peer.await("requested")[1]).getDisplayText());
    }

    @Test
    public void backHangsUpOnceConfirmed() throws Exception {
        establish(false);
        // Back opens a confirm dialog, and its button1 is clicked to confirm; only then does the
        // call close, with the same reason 14.
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Phone.idle();
        assertEquals(14, peer.await("closed")[1]);
        awaitClosed(screen);
    }

    @Test
    public void voiceCallHungUpByCallee() throws Exception {
        establish(false);
        peer.api.closeCall(15);
        awaitClosed(screen);
        // Once the callee hangs up, the app must no longer count itself busy.
        assertFalse(Global.isLocalBusy);
    }

    @Test
    public void calleeRejectsGivesNotice() throws Exception {
        call(peer.account, false);
        peer.await("requested");
        // A callee's rejection must end the screen with the remoteRejectCallVoice toast.
        peer.api.rejectCall();
        awaitClosed(screen);
        assertEquals(screen.getString(R.string.remoteRejectCallVoice), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void busyCalleeGivesNotice() throws Exception {
        // The third peer's pending call keeps the callee busy, so the app's call is expected to
        // end with the remoteBusying toast; the third peer is closed in finally.
        Phones.Peer carol = new Phones.Peer();
        try {
            carol.api.call(peer.account.bareJid(), carol.account.phone);
            peer.await("requested");
            call(peer.account, false);
            awaitClosed(screen);
            assertEquals(screen.getString(R.string.remoteBusying), ShadowToast.getTextOfLatestToast());
        } finally {
            carol.close();
        }
    }

    @Test
    public void offlineCalleeGivesNotice() throws Exception {
        // A freshly registered account that never logged in must give the remoteNotOnLine toast.
        call(Accounts.register(Phone.newNumber()), false);
        awaitClosed(screen);
        assertEquals(screen.getString(R.string.remoteNotOnLine), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testCentreAnswers() throws Exception {
        // No peer takes part here; the test only waits for Global.isSessionEstablished and then
        // checks that userinfo_voice is shown.
        CallHelper.getInstance(RuntimeEnvironment.getApplication()).callTestCenter();
        screen = Phones.started(phone, CallingActivity.class);
        Phone.waitFor(new Callable<Boolean>() {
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
        // Each toggle is checked through the resource that its new background was created from.
        assertEquals(R.drawable.mute_press, shadowOf(screen.findViewById(R.id.quiet).getBackground()).getCreatedFromResId());
        click(R.id.adjustVolume);
        assertEquals(R.drawable.volume_press,
                shadowOf(screen.findViewById(R.id.adjustVolume).getBackground()).getCreatedFromResId());
        // The camera switch has no visible effect to check; the first click on switcher must send
        // remotePause to the peer, and the second remoteResume.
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
        // Before video is added, the local preview holds no views; after the peer accepts, a child
        // view appears and the camera switch shows.
        assertEquals(0, local.getChildCount());
        click(R.id.switch_to_which);
        peer.await("videoRequest");
        peer.api.acceptVideo();
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return local.getChildCount() > 0 ? true : null;
            }
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.switch_camera).getVisibility());
        // The second click removes video: the peer sees videoClosed, the preview is emptied and
        // the button's label goes back to tovideo.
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
        // Waits for any toast at all, then checks that it is the remoteRejectVideoCall text.
        Phone.waitFor(new Callable<CharSequence>() {
            public CharSequence call() {
                return ShadowToast.getTextOfLatestToast();
            }
        });
        assertEquals(screen.getString(R.string.remoteRejectVideoCall), ShadowToast.getTextOfLatestToast());
        assertFalse(Global.mIsVideo);
    }
}
