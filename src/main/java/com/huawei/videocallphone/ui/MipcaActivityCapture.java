/*
 * Shows the camera preview and hands preview frames, one at a time, to a ZXing QR reader on a
 * background HandlerThread; the volatile decoding flag blocks new frames while one is in flight.
 * Decoded text is posted back to the UI thread and routed by prefix. A card starts a cloud card
 * query whose callback opens the add-contact screen, and any other text starts a result activity
 * and finishes this one. The camera opens only when onResume has run and the surface exists, and
 * it is released in onPause. The decode thread lives from onCreate to onDestroy.
 */
package com.huawei.videocallphone.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.huawei.callsdk.service.ServiceFactory;
import com.huawei.callsdk.service.user.UserInfoManage;
import com.huawei.callsdk.service.user.UserInfoManageCallback;
import com.huawei.callsdk.service.user.bean.UserInfo;
import com.huawei.ott.videocall.R;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫: decodes QR codes from the camera preview. A contact card (MyQRCodeActivity:
 * "Action=card&cid=" + Base64 cid) opens that person to be added; another device's login code
 * ("Action=login&devicetoken=" + its push token) opens QrcodeLoginActivity, whose result 2 goes to
 * this screen's caller; any other text is shown by QrcodeResultActivity.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback,
        UserInfoManageCallback {
    /**
     * Matched with startsWith; the text after the prefix is the payload.
     */
    private static final String CARD = "Action=card&cid=";
    private static final String LOGIN = "Action=login&devicetoken=";

    private SurfaceHolder holder;
    /**
     * Remembers that the surface survived a pause, so onResume can open the camera directly, since
     * surfaceCreated will not fire again for that surface.
     */
    private boolean hasSurface;
    private Camera camera;
    private Camera.Size previewSize;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Handler handler = new Handler();
    /**
     * Set on the UI thread when a frame is handed off. Cleared on the decode thread when no code
     * is found, or in onException. It stays true while a decoded result is being handled, so no
     * new frame is queued meanwhile.
     */
    private volatile boolean decoding;
    /**
     * Used only on the decode thread and reset after every attempt, so one frame's state does not
     * carry into the next.
     */
    private QRCodeReader reader = new QRCodeReader();
    private Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private UserInfoManage usrMng;
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrloginactivity_capture);
        holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // 字节按 ISO-8859-1 原样取出, QrcodeResultActivity 再按 UTF-8 或 GB2312 解码
        hints.put(DecodeHintType.CHARACTER_SET, "ISO-8859-1");
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // Runnables posted here run one after another on the decode thread's looper.
        decodeHandler = new Handler(decodeThread.getLooper());
        // This activity receives the card query results through onManageCloudCard and onException.
        usrMng = ServiceFactory.getUserInfoManageService(this, this);
        // One Toast is reused so repeated messages replace its text instead of queuing new toasts.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            openCamera();
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the decode looper; a frame that was queued but has not yet run is discarded.
        decodeThread.quit();
        super.onDestroy();
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Together with the check in onResume, this opens the camera once per created surface.
        if (!hasSurface) {
            hasSurface = true;
            openCamera();
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
    }

    private void openCamera() {
        try {
            // With no arguments this opens the first back-facing camera and returns null if there
            // is none. The null then fails in setPreviewDisplay and takes the same
            // toast-and-finish path.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            // 相机被占用或不存在
            mToast.setText(getString(R.string.camera_dead));
            mToast.show();
            finish();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is set only when supported; otherwise setParameters is skipped
        // and the camera's default focus mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // The default preview size, which fixes the frame dimensions the decoder assumes for every
        // frame.
        previewSize = parameters.getPreviewSize();
        // Rotates only the on-screen preview for portrait; the frame bytes still arrive in sensor
        // orientation, which the QR reader accepts.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    /**
     * A preview frame (NV21: its first width*height bytes are the luminance) is decoded off the UI
     * thread; frames that come while one is decoding are dropped.
     */
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (decoding) {
            return;
        }
        decoding = true;
        // Captured on the UI thread so the decode runnable uses one fixed set of dimensions.
        final Camera.Size size = previewSize;
        decodeHandler.post(new Runnable() {
            public void run() {
                String text = null;
                try {
                    // Reads the full frame with no crop and no mirroring. For example, a 640x480
                    // preview uses the first 307200 bytes, which are the luminance plane.
                    text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
                            size.width, size.height, 0, 0, size.width, size.height, false))), hints).getText();
                } catch (ReaderException e) {
                    // 此帧没有二维码
                } finally {
                    reader.reset();
                }
                // No code in this frame: clearing the flag lets the next preview frame be decoded.
                if (text == null) {
                    decoding = false;
                    return;
                }
                final String result = text;
                // handleResult starts activities and calls the SDK, so it runs on the main thread;
                // decoding stays true until then.
                handler.post(new Runnable() {
                    public void run() {
                        handleResult(result);
                    }
                });
            }
        });
    }

    private void handleResult(String text) {
        if (text.startsWith(CARD)) {
            // 名片: 先查出这个人, 再到添加页
            UserInfo user = new UserInfo();
            // The payload is Base64-decoded and the bytes are turned into a String with the
            // platform default charset. For example, "Action=card&cid=MTIz" gives cid "123".
            user.setCid(new String(Base64.decode(text.substring(CARD.length()), Base64.DEFAULT)));
            // The answer arrives in onManageCloudCard; scanning stays paused until then.
            usrMng.manageCloudCard(UserInfoManage.UserInfoOpr.QUERY, new UserInfo[] { user });
            return;
        }
        Intent intent = new Intent();
        if (text.startsWith(LOGIN)) {
            intent.setClass(this, QrcodeLoginActivity.class);
            intent.putExtra("devicetoken", text.substring(LOGIN.length()));
            // QrcodeLoginActivity 的结果 2 直接交给扫描页的调用者
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        } else {
            intent.setClass(this, QrcodeResultActivity.class);
            intent.putExtra("resultString", text);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onManageCloudCard(UserInfoManage.UserInfoOpr op, boolean success, String info, UserInfo[] users) {
        // Only the first returned user is used; a failure or an empty or null list goes to
        // onException.
        if (success && users != null && users.length > 0) {
            UserInfo user = users[0];
            // These extra keys must match, exactly as spelled, the keys AddContactsDetialActivity
            // reads.
            Intent intent = new Intent(this, AddContactsDetialActivity.class);
            intent.putExtra("cid", user.getCid());
            intent.putExtra("jid", user.getJid());
            intent.putExtra("phoneNumber", user.getMobile());
            intent.putExtra("name", user.getName());
            intent.putExtra("auatar", user.getAvatar_url());
            startActivity(intent);
            finish();
        } else {
            onException(info);
        }
    }

    @Override
    public void onException(String info) {
        mToast.setText(getString(R.string.notFoundContactor));
        mToast.show();
        // Clearing the flag resumes scanning, so the user can aim at another code after the lookup
        // fails.
        decoding = false;
    }
}
