// Stand-in for the maker's push agent (com.huawei.android.pushagent.PushReceiver): gets a device token from the
// stand-in push service (stubs/server PushAgent) and hands it and the messages queued for it to the app's receiver.
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "PushReceiver";
    private static final String SERVICE = "http://open.hicloud.com/pushagent/";
    private static final String ACTION_TOKEN = "com.huawei.android.pushagent.TOKEN";
    private static final String ACTION_MESSAGE = "com.huawei.android.pushagent.MESSAGE";

    private static String token;
    private static Context appContext;

    /**
     * Asks the push service for this device's token (once per process) on a worker thread, then broadcasts it
     * as TOKEN; from then on the messages queued for the token are broadcast as MESSAGE.
     */
    public static void getToken(Context context) {
        appContext = context.getApplicationContext();
        new Thread("PushAgent-token") {
            @Override
            public void run() {
                synchronized (PushReceiver.class) {
                    // like the push service on a phone, keeps asking until the push server answers
                    while (token == null) {
                        try {
                            token = new String(http("token?package=" + appContext.getPackageName()), "UTF-8");
                            startPolling();
                        } catch (IOException e) {
                            Log.e(TAG, "getToken failed: " + e);
                            pause();
                        }
                    }
                }
                broadcast(new Intent(ACTION_TOKEN));
            }
        }.start();
    }

    private static void startPolling() {
        Thread poller = new Thread("PushAgent-poll") {
            @Override
            public void run() {
                while (true) {
                    try {
                        byte[] msg = http("message?token=" + token);
                        if (msg != null) {
                            broadcast(new Intent(ACTION_MESSAGE).putExtra("msg", msg));
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "push poll failed: " + e);
                        pause();
                    }
                }
            }
        };
        poller.setDaemon(true);
        poller.start();
    }

    private static void pause() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void broadcast(Intent intent) {
        Context c = appContext;
        c.sendBroadcast(intent.setPackage(c.getPackageName()).putExtra("device_token", token));
    }

    /** GET of the push service; null when it answers 204 (no message within its wait). */
    private static byte[] http(String path) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(SERVICE + path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(60000);
        try {
            if (conn.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                return null;
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("push service answered " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String deviceToken = intent.getStringExtra("device_token");
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, deviceToken);
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            onPushMsg(context, intent.getByteArrayExtra("msg"), deviceToken);
        }
    }

    public abstract void onToken(Context context, String token);

    public abstract void onPushMsg(Context context, byte[] msg, String token);
}
