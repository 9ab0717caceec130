/*
 * Exercises the home screen and the Me tab end to end through AppDriver against a local
 * StubServer, for a user who signs up fresh before every test. AppDriver moves between screens:
 * tap clicks a view on the current screen, next follows to the screen it started, and waitFor
 * polls for a condition. Restart tests log out through SdkLoginService and launch again, so they
 * check what the stored login and the server keep rather than what memory holds. Some tests also
 * modify static app state, or a second XMPP session, and restore it in finally blocks so the next
 * test starts clean.
 */
package com.huawei.videocallphone.ui;

import static launcher.AppDriver.launch;
import static launcher.AppDriver.logIn;
import static launcher.AppDriver.next;
import static launcher.AppDriver.nextIntent;
import static launcher.AppDriver.run;
import static launcher.AppDriver.tap;
import static launcher.AppDriver.text;
import static launcher.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.app.SdkLoginService;
import com.huawei.callsdk.db.SPHelper;
import com.huawei.ott.videocall.R;
import com.huawei.phoneplus.xmpp.conn.LoginParam;
import com.huawei.phoneplus.xmpp.conn.XMPPConnectionApi;
import com.huawei.videocallphone.app.VideoCallApplication;

import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import launcher.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;
import stubserver.StubServer;

/** Home and the screens of the Me tab, for a user who has signed up. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * A random number per test instance, so each test signs up a new account on the shared stub
     * server.
     */
    private final String phone = "136" + Accounts.randomDigits(8);
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        SdkApp.init(app);
        // The stored token is cleared first, so signing up starts from a logged-out state instead
        // of reusing an earlier test's session.
        SPHelper.clearUserToken();
        AppDriver.signUp(phone, "小刚");
    }

    @After
    public void tearDown() {
        AppDriver.logOut();
    }

    @Test
    public void settingsAreKeptAcrossRestart() {
        tap(R.id.layout_mysetting);
        Activity settings = next();
        // Defaults: incoming calls allowed and automatic clarity on.
        assertTrue(checked(settings, R.id.Incoming_call) && checked(settings, R.id.btn_automatic));
        tap(R.id.stranger_call);
        tap(R.id.Incoming_call);
        tap(R.id.btn_clarity);
        SdkLoginService.getService(null).logout();
        launch();
        next(); // Home, logged in again with the stored login
        tap(R.id.layout_mysetting);
        settings = next();
        // After the restart, btn_automatic reads unchecked even though only btn_clarity was
        // tapped, so the test expects the two clarity options to exclude each other.
        assertTrue(checked(settings, R.id.stranger_call) && checked(settings, R.id.btn_clarity));
        assertFalse(checked(settings, R.id.Incoming_call) || checked(settings, R.id.btn_automatic));
    }

    @Test
    public void aboutFindsNewVersionAndUpdateDownloadsIt() {
        tap(R.id.layout_about);
        next();
        // The version check answers asynchronously; 1.1.0 is the version this test expects the
        // stub server to offer.
        waitFor("the update check", () -> "1.1.0".equals(text(R.id.upversionname)));
        tap(R.id.layout_upversion);
        Activity update = next();
        assertEquals("1.1.0", text(R.id.versionCode));
        assertEquals(2, ((ListView) update.findViewById(R.id.listView)).getAdapter().getCount());
        tap(R.id.update);
        File apk = new File(app.getFilesDir(), "download.apk");
        // The download is finished once the button is enabled again and download.apk has content.
        waitFor("the download", () -> update.findViewById(R.id.update).isEnabled() && apk.length() > 0);
        assertEquals(update.getString(R.string.update_now), text(R.id.update));
    }

    @Test
    public void myQrCodeHoldsMyCard() throws Exception {
        tap(R.id.layout_my_code);
        Activity qr = next();
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // The pixels are copied into an ARGB int array because RGBLuminanceSource reads that
        // layout, and ZXing then decodes the QR code from the image.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String payload = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        String cid = Accounts.byPhone(phone).cid;
        // Base64.DEFAULT ends its output with a newline, so the expected payload must be encoded
        // the same way to match.
        assertEquals("Action=card&cid=" + Base64.encodeToString(cid.getBytes(), Base64.DEFAULT), payload);
        assertEquals("小刚", text(R.id.username));
        // after the system ended the app, memory holds no profile and the stored one has no cid: the page still opens
        Field mine = VideoCallApplication.class.getDeclaredField("userInfo");
        mine.setAccessible(true);
        Object card = mine.get(null);
        // Clears the static profile to stand for a process the system has ended; get and set take
        // null because the field is static.
        mine.set(null, null);
        try {
            assertFalse(Robolectric.buildActivity(MyQRCodeActivity.class).setup().get().isFinishing());
        } finally {
            // Restored even if the assertion fails, because later code reads this static profile.
            mine.set(null, card);
        }
    }

    @Test
    public void loginElsewhereKicksOffThenUserLogsInAgain() throws Exception {
        XMPPConnectionApi other = new XMPPConnectionApi();
        other.init(app);
        try {
            // A second session of the same user, with its own fresh token; 0 is the success result
            // this test expects from login.
            assertEquals(0, other.login(loginParam(Accounts.issueToken(Accounts.byPhone(phone)))));
            waitFor("the notice", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt) != null);
            assertTrue(text(R.id.dialog_prompt).startsWith(app.getString(R.string.kicked_off_message_start)));
            // Checks every receiver for the kick-off action: it must require the app's permission,
            // so no other app can send the notice.
            for (ShadowApplication.Wrapper r : shadowOf(app).getRegisteredReceivers()) { // only the app may send the notice
                if (r.intentFilter.hasAction("com.huawei.ott.videocall.KickedOff")) {
                    assertEquals("com.huawei.ott.videocall.permission.KICKED_OFF", r.broadcastPermission);
                }
            }
            tap(R.id.dialog_ok);
            assertTrue(next() instanceof HomeActivity);
            // Confirming leaves Home for Login, and the stored token is gone.
            assertTrue(next() instanceof LoginActivity);
            assertNull(SPHelper.getUserToken()[1]);
        } finally {
            // The second session is closed even on failure, so it cannot kick later tests off.
            other.logout();
        }
        // The same account logs in again after the kick-off, and its stored name is shown.
        logIn(phone);
        assertTrue(next() instanceof HomeActivity);
        assertEquals("小刚", text(R.id.username));
    }

    @Test
    public void ownProfileRenamesButRefusesAnEmptyName() {
        tap(R.id.head);
        Activity me = next();
        EditText name = (EditText) me.findViewById(R.id.username);
        tap(R.id.save); // 编辑
        name.setText("");
        tap(R.id.save);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // The save toggle stays checked, meaning the screen is still in edit mode after the
        // refusal.
        assertTrue(checked(me, R.id.save));
        name.setText("小强");
        tap(R.id.save);
        // The rename is confirmed by the in-memory card; the restart below then confirms it from
        // the server.
        waitFor("the card", () -> "小强".equals(VideoCallApplication.getMyUserInfo().getName()));
        SdkLoginService.getService(null).logout();
        launch();
        next(); // Home, with the card the server holds
        assertEquals("小强", text(R.id.username));
    }

    @Test
    public void ownProfileTakesNewPhotoIntoTheCard() throws Exception {
        tap(R.id.head);
        Activity me = next();
        tap(R.id.save);
        tap(R.id.head);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_albums).performClick();
        // The album pick is answered with the image installed by StartTest.Gallery; its expected
        // height of 12 shows that image reached the head view.
        shadowOf(me).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().setData(StartTest.Gallery.install(app)));
        assertEquals(12, ((BitmapDrawable) ((ImageView) me.findViewById(R.id.head)).getDrawable()).getBitmap().getHeight());
        tap(R.id.head); // then a new photo from the camera instead
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_camera).performClick();
        Intent camera = nextIntent();
        // External storage is reported mounted before the camera result arrives, since the camera
        // photo is handled only after this point.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(me).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888)));
        tap(R.id.save);
        waitFor("the card", () -> !TextUtils.isEmpty(VideoCallApplication.getMyUserInfo().getAvatar_url()));
        byte[] sent = Files.readAllBytes(new File(app.getFilesDir(), "photo.jpeg").toPath());
        // The uploaded avatar is downloaded again and compared with the photo.jpeg that was sent;
        // the final read of -1 proves no extra bytes follow.
        try (DataInputStream in = new DataInputStream(new URL(VideoCallApplication.getMyUserInfo().getAvatar_url()).openStream())) {
            byte[] got = new byte[sent.length];
            in.readFully(got);
            assertEquals(-1, in.read());
            assertArrayEquals(sent, got);
        }
    }

    @Test
    public void ownProfileLogsOutToLogin() {
        Activity home = AppDriver.current();
        tap(R.id.head);
        Activity me = next();
        tap(R.id.save);
        tap(R.id.layout_logout);
        assertEquals(app.getString(R.string.tip_logoff), text(R.id.dialog_content));
        tap(R.id.dialog_ok);
        assertTrue(me.isFinishing());
        assertNull(SPHelper.getUserToken()[1]);
        // the system hands the profile's result back to Home
        shadowOf(home).receiveResult(new Intent(home, UserInfoActivity.class), shadowOf(me).getResultCode(), null);
        assertTrue(next() instanceof LoginActivity);
    }

    @Test
    public void networkLossShowsNotice() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network plus the connectivity broadcast stands for losing the connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run(0);
        assertEquals(app.getString(R.string.netconnecterror), ShadowToast.getTextOfLatestToast());
    }

    private static boolean checked(Activity activity, int id) {
        return ((Checkable) activity.findViewById(id)).isChecked();
    }

    /** The login another phone of the same user makes (as SdkLoginService.loginXmpp builds it). */
    private static LoginParam loginParam(String serviceToken) {
        // The token query names another device, so this login counts as a second device of the
        // same user; it is Base64-encoded as the login parameter carries it.
        String token = "serviceToken=" + serviceToken + "&DeviceType=2&DeviceID=other&appID=10001";
        LoginParam param = new LoginParam("videocall.example", StubServer.XMPP_PORT, "stb_android_other",
                "videocall.example", Base64.encodeToString(token.getBytes(), Base64.DEFAULT), "10001", "123", "10",
                "1", "1", "1.0.0", true, true, true);
        param.setCtrlAttr(32);
        return param;
    }
}
