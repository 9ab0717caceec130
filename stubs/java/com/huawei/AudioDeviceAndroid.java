// Stand-in for the Java side of the HME audio engine's Android audio device (com.huawei.AudioDeviceAndroid).
package com.huawei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AudioDeviceAndroid {
    private static Context context;

    /** Headset and bluetooth route changes; the engine stand-in has no route to switch, so it only logs them. */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            Log.d("AudioDeviceAndroid", "audio route event " + intent.getAction());
        }
    };

    public static void SetContext(Context c) {
        context = c;
    }
}
