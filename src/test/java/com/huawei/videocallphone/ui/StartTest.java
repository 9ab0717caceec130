/*
 * Drives the app's start-up screens end to end under Robolectric against the stub server, using
 * AppDriver's helpers. Those helpers launch the launcher activity, run the main looper and start
 * whichever activity the app asks for next. setUp starts the server, re-initialises the SDK and
 * clears the stored token so that every test begins as a phone with no login. tearDown logs out of
 * XMPP so the SDK's static connection does not carry over into the next test. Some tests go
 * through the UI by focusing fields, tapping views and typing on the keypad. Others call the
 * activities' callbacks directly to force failure replies. The nested Gallery provider serves one
 * picture for the photo-pick path.
 */
package com.huawei.videocallphone.ui;

import static launcher.AppDriver.launch;
import static launcher.AppDriver.logIn;
import static launcher.AppDriver.next;
import static launcher.AppDriver.nextIntent;
import static launcher.AppDriver.run;
import static launcher.AppDriver.tap;
import static launcher.AppDriver.text;
import static launcher.AppDriver.typeDigits;
import static launcher.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.app.SdkLoginService;
import com.huawei.callsdk.config.LocalConfig;
import com.huawei.callsdk.db.SPHelper;
import com.huawei.callsdk.service.user.UserInfoManage.UserInfoOpr;
import com.huawei.callsdk.service.user.bean.UserInfo;
import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.app.VideoCallApplication;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.TimerTask;

import javax.imageio.ImageIO;

import launcher.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Accounts;
import stubserver.HttpStub;
import stubserver.StubServer;

/** The app's start: splash, SMS login, the profile of a new user, auto-login, no network. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Eleven digits, "137" and eight from Accounts.randomDigits. JUnit builds a new instance for
     * every test method, so each test draws its own number and signs up under it.
     */
    private final String phone = "137" + Accounts.randomDigits(8);

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // a phone with no stored login
        SdkApp.init(RuntimeEnvironment.getApplication());
        // Without this, a token stored by an earlier test would take the splash straight to Home,
        // which is the path storedLoginGoesStraightHome tests.
        SPHelper.clearUserToken();
    }

    @After
    public void tearDown() {
        AppDriver.logOut();
    }

    @Test
    public void firstStartShowsSplashThenLogin() {
        assertTrue(launch() instanceof WelcomeActivity);
        assertTrue(next() instanceof LoginActivity);
    }

    @Test
    public void smsCodeLogsNewUserInToProfile() {
        launch();
        Activity login = next();
        // typeDigits taps keypad buttons that write into the focused field, so focus decides which
        // field gets the digits.
        login.findViewById(R.id.phone_num).requestFocus();
        typeDigits(phone);
        tap(R.id.btn_pin);
        // text() looks in a showing dialog first, so this reads the confirmation dialog opened by
        // the code button, not the login screen.
        assertEquals(phone, text(R.id.dialog_num));
        tap(R.id.dialog_cancel); // "发送"
        // Holds until the countdown reads 80 to 89, so the timer has started and ticked. A wait
        // with no bound on its value would also pass before the request was sent.
        waitFor("the countdown", () -> text(R.id.time).matches("8\\d"));
        assertFalse(login.findViewById(R.id.btn_pin).isEnabled());
        login.findViewById(R.id.edit_pin).requestFocus();
        typeDigits(HttpStub.smsCode(phone));
        tap(R.id.btn_login);
        assertTrue(next() instanceof AddUserInfoActivity);
        // the login screen is gone, and its countdown timer with it
        assertThrows(IllegalStateException.class, () -> ((LoginActivity) login).timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void failedCodeRequestFreesTheCodeButton() throws Exception {
        launch();
        Activity login = next();
        login.findViewById(R.id.phone_num).requestFocus();
        typeDigits(phone);
        tap(R.id.btn_pin);
        // upServer is private, so reflection reads and replaces it on the LocalConfig singleton.
        // Port 1 on the loopback address has nothing listening, so the code request fails fast.
        Field upServer = LocalConfig.class.getDeclaredField("upServer");
        upServer.setAccessible(true);
        Object server = upServer.get(LocalConfig.getInstance());
        upServer.set(LocalConfig.getInstance(), "127.0.0.1:1"); // the account server can't be reached
        try {
            tap(R.id.dialog_cancel); // "发送"
            waitFor("the code button", () -> login.findViewById(R.id.btn_pin).isEnabled());
        } finally {
            // The finally puts the old address back even when the wait times out, because later
            // tests in the same JVM share this singleton.
            upServer.set(LocalConfig.getInstance(), server);
        }
        // After the failure the phone field must be editable again, not only the code button.
        assertTrue(login.findViewById(R.id.phone_num).isFocusableInTouchMode());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        launch();
        Activity login = next();
        login.findViewById(R.id.phone_num).requestFocus();
        typeDigits(phone);
        tap(R.id.btn_pin);
        tap(R.id.dialog_cancel);
        // Typing needs the code itself, so this waits until the stub server has recorded one for
        // this number.
        waitFor("the SMS code", () -> HttpStub.smsCode(phone) != null);
        login.findViewById(R.id.edit_pin).requestFocus();
        // Adds one modulo 10000, so the typed value never equals the sent code as a number. For
        // example "1234" gives "1235" and "9999" gives "0"; leading zeros are dropped, so "0999"
        // gives "1000".
        typeDigits(String.valueOf((Integer.parseInt(HttpStub.smsCode(phone)) + 1) % 10000));
        tap(R.id.btn_login);
        String refused = login.getString(R.string.inputAuthCodeFormatError);
        // step[0] is the time of the previous poll and step[1] the longest gap seen. Each gap
        // spans one run(100) plus its 10 ms sleep, so a gap of a second or more means the main
        // looper was blocked.
        long[] step = { System.nanoTime(), 0 }; // the last step's end, the longest step
        waitFor("the error", () -> {
            step[1] = Math.max(step[1], System.nanoTime() - step[0]);
            step[0] = System.nanoTime();
            return refused.equals(text(R.id.error_tip));
        });
        // The bound is 1,000,000,000 ns, that is one second of wall time between two polls.
        assertTrue("the screen froze while the login was retried", step[1] < 1000000000L);
        // A refused code must leave the app on the login screen, with no activity started.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }

    @Test
    public void newUserFillsProfileWithNameAndPhoto() {
        launch();
        next();
        logIn(phone);
        Activity profile = next();
        tap(R.id.setting_head_layout);
        // The head row opens a popup window rather than a dialog, so the button is found through
        // the latest popup's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_camera)
                .performClick();
        // The camera intent names no component of the app, so start() could not build it.
        // nextIntent only takes the request off the queue.
        Intent camera = nextIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap photo = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        // A capture result without an output uri carries its picture as a Bitmap in the "data"
        // extra. That is the form handed back here, 20 by 30 pixels.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ((EditText) profile.findViewById(R.id.edit_username)).setText("小明");
        tap(R.id.btn_continue);
        Activity home = next(); // Home, once the card with the name and the photo is saved
        // The app's own user must be the account the stub server registered for this phone.
        assertEquals(Accounts.byPhone(phone).cid, VideoCallApplication.getMyUserInfo().getCid());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("小明", text(R.id.username));
        ImageView head = (ImageView) home.findViewById(R.id.head);
        // A height of 30 matches the photo sent above, which tells it apart from any other image
        // in the head view.
        waitFor("the photo", () -> ((BitmapDrawable) head.getDrawable()).getBitmap().getHeight() == 30);
    }

    @Test
    public void newUserPicksGalleryPhotoAndKeepsNameWhenUploadFails() throws Exception {
        launch();
        next();
        logIn(phone);
        Activity profile = next();
        tap(R.id.setting_head_layout);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_albums)
                .performClick();
        Intent pick = nextIntent();
        // Gallery.install writes the picture and registers the provider, so the activity resolves
        // this content uri through Gallery.query.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Gallery.install(profile)));
        ImageView head = (ImageView) profile.findViewById(R.id.head_icon);
        // The Gallery picture is 40 by 60, and 60 / 5 = 12, so the shown bitmap was loaded from
        // the provider scaled down.
        assertEquals(12, ((BitmapDrawable) head.getDrawable()).getBitmap().getHeight()); // a fifth of the picture
        ((EditText) profile.findViewById(R.id.edit_username)).setText("小明");
        ((AddUserInfoActivity) profile).onUploadAvatar(false, "upload failed", null);
        assertTrue(next() instanceof HomeActivity);
        assertEquals(Accounts.byPhone(phone).cid, VideoCallApplication.getMyUserInfo().getCid());
        assertEquals("小明", text(R.id.username));
    }

    @Test
    public void failedContactSyncOrCardQueryStillLeadsOn() {
        UserInfo card = new UserInfo();
        card.setMobile(phone);
        card.setName("小红");
        WelcomeActivity welcome = (WelcomeActivity) launch();
        welcome.onSyncContacts(false, "none"); // the contacts stored before stay
        // A successful query that returns a card takes the splash to Home, even though the contact
        // sync before it failed.
        welcome.onManageCloudCard(UserInfoOpr.QUERY, true, "ok", new UserInfo[] { card });
        // nextIntent checks only the requested class, without starting it.
        assertEquals(HomeActivity.class.getName(), nextIntent().getComponent().getClassName());
        // Built outside AppDriver, so current stays as it was. Only the intent this activity
        // requests is checked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onSyncContacts(false, "none");
        // A failed card query sends the user to fill in a profile instead of to Home.
        login.onManageCloudCard(UserInfoOpr.QUERY, false, "busy", new UserInfo[] { card });
        assertEquals(AddUserInfoActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void storedLoginGoesStraightHome() {
        AppDriver.signUp(phone, "小红");
        // the phone restarts: the connection is gone, the login stays stored
        SdkLoginService.getService(null).logout();
        assertTrue(launch() instanceof WelcomeActivity);
        // The token stored by signUp survives the logout, so the splash goes straight to Home.
        assertTrue(next() instanceof HomeActivity);
        assertEquals("小红", text(R.id.username));
    }

    @Test
    public void noNetworkAtStartShowsErrorDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity welcome = launch();
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        // Gives delayed work three more seconds of looper time, so a timed move to another screen
        // would have shown up in the last assert.
        run(3000);
        assertEquals(welcome.getString(R.string.net_error_tip), text(R.id.dialog_content));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.exit).isShown());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }

    /** The gallery in tests: one 40 x 60 picture; a query that names no columns gets them in the gallery's own order. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. install writes the
         * file, and every query on any instance reads it.
         */
        private static File picture;

        /** Stores the picture and installs the gallery; the picture's uri. */
        public static Uri install(Context context) throws Exception {
            picture = new File(context.getCacheDir(), "IMG_0001.png");
            // ImageIO writes a real 40 by 60 PNG file, so the app decodes actual image data from
            // the path it is given.
            ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", picture);
            // Registers Gallery for the authority "media", the one in the returned uri, so a
            // resolver query on that uri reaches this class.
            Robolectric.setupContentProvider(Gallery.class, "media");
            // query never reads the uri, so the id 1 is not checked and every query gets the same
            // single row.
            return Uri.parse("content://media/external/images/media/1");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null projection means all columns, given here in this fixed order.
            String[] columns = projection != null ? projection : new String[] { "_id", "_display_name", "_size", "_data" };
            MatrixCursor c = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Each asked-for column gets its value. "_id" gives 1, "_data" the file path and
                // "_size" its length in bytes. Any other name, "_display_name" or an unknown one,
                // gets the file name; a projection of {"_data"} yields one row holding only the
                // path.
                row[i] = columns[i].equals("_id") ? 1 : columns[i].equals("_data") ? picture.getPath()
                        : columns[i].equals("_size") ? picture.length() : picture.getName();
            }
            c.addRow(row);
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
