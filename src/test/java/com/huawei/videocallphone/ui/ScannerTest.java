/*
 * Tests the QR scanner screen end to end on a logged-in Phone. Each test opens the scanner screen
 * that the app started, feeds it one camera preview frame with a QR code drawn by ZXing, and
 * follows the screen the scanner starts next. A contact card code leads to the add-contact detail
 * screen and a new contact. A login code leads to the confirmation screen and a push to the other
 * device. Plain text leads to the result screen. setUp and tearDown give each test a fresh login
 * and log it out afterwards.
 */
package com.huawei.videocallphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.ott.videocall.R;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Accounts;
import stubserver.HttpStub;

/** The QR scanner, fed camera preview frames that show a QR code. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        // phone stays null if the Phone constructor threw, and then there is nothing to log out.
        if (phone != null) {
            phone.logout();
        }
    }

    @Test
    public void scanContactCardAndAddThatContact() throws Exception {
        // The person is registered but is not yet a contact, so the scan is what adds them.
        Accounts.Account zhao = phone.person(null);
        phone.home("contacts").findViewById(R.id.add_contact).performClick();
        Activity add = Robolectric.buildActivity(AddContactsActivity.class, phone.started(AddContactsActivity.class))
                .setup().get();
        add.findViewById(R.id.add_by_qrcode).performClick();
        // the card MyQRCodeActivity shows
        scan(phone.started(MipcaActivityCapture.class), "Action=card&cid=" + Base64.encodeToString(zhao.cid.getBytes(), Base64.DEFAULT));
        Intent intent = phone.started(AddContactsDetialActivity.class);
        // The card carries only the Base64 of the cid, so finding the person's number in the
        // intent shows the app resolved the cid to that account.
        assertEquals(zhao.phone, intent.getStringExtra("phoneNumber"));
        final Activity detail = Robolectric.buildActivity(AddContactsDetialActivity.class, intent).setup().get();
        detail.findViewById(R.id.tvbtn_add).performClick();
        // The detail screen finishes once adding is done; waitFor polls until it is finishing.
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        // This phone's account is new, so the scanned person is its only contact.
        assertEquals(zhao.cid, phone.contacts().get(0).getCid());
    }

    @Test
    public void scanAnotherDevicesLoginQrAndConfirm() throws Exception {
        // HttpStub issues a device token for the other device, and the login QR code carries it.
        String device = HttpStub.issueDeviceToken();
        phone.home("myinfo").findViewById(R.id.layout_scan).performClick();
        scan(phone.started(MipcaActivityCapture.class), "Action=login&devicetoken=" + device);
        Intent intent = phone.started(QrcodeLoginActivity.class);
        assertEquals(device, intent.getStringExtra("devicetoken"));
        final Activity confirm = Robolectric.buildActivity(QrcodeLoginActivity.class, intent).setup().get();
        confirm.findViewById(R.id.qrcode_login_yes).performClick();
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return confirm.isFinishing();
            }
        });
        assertEquals(2, shadowOf(confirm).getResultCode());
        // The confirmation must push a message containing this phone's number into that device's
        // queue. poll waits up to 1 s and returns null if nothing came.
        assertTrue(HttpStub.PUSH_QUEUES.get(device).poll(1, TimeUnit.SECONDS).contains(phone.number));
    }

    @Test
    public void scanPlainText() throws Exception {
        phone.home("myinfo").findViewById(R.id.layout_scan).performClick();
        // UTF-8 bytes in a code that names no character set, as most generators make them
        scan(phone.started(MipcaActivityCapture.class), new String("你好，世界".getBytes(StandardCharsets.UTF_8),
                StandardCharsets.ISO_8859_1));
        Intent intent = phone.started(QrcodeResultActivity.class);
        Activity result = Robolectric.buildActivity(QrcodeResultActivity.class, intent).setup().get();
        // The result screen must show the original Chinese text, so the scanner has to read the
        // code's bytes as UTF-8.
        assertEquals("你好，世界", ((TextView) result.findViewById(R.id.qrcode_login_result)).getText().toString());
    }

    /** Opens the scanner, and its camera shows a QR code of the text. */
    private static void scan(Intent scannerIntent, String text) throws Exception {
        // setup creates, starts and resumes the scanner. The fake surface holder reports nothing
        // by itself, so its callbacks are called here by hand.
        Activity scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scannerIntent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view))
                .getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Reads the scanner's camera field; its preview size fixes the size of the frame.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21: a white picture with the code in the middle of its luminance plane, grey chroma
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // Centres the 200x200 code: a 640x480 preview, for example, gives left 220 and top 140.
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Dark modules become black luminance; every other pixel stays white.
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        // This single frame, passed to the preview callback, is what the scanner decodes.
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
