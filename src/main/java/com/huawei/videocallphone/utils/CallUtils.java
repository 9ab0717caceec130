/*
 * Static helpers used around calls. They loop the incoming-call ringtone through one shared
 * MediaPlayer and check running services, the top activity and the camera. They also save string
 * sets in SharedPreferences as one "-"-joined string, and wake the screen while disabling the
 * keyguard. mPlayer and mKeyguardLock are static state shared by every caller. startRingtone pairs
 * with stopRingtone, and acquirePartialTime pairs with reenableKeyguard.
 */
package com.huawei.videocallphone.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;

import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.app.Global;
import com.huawei.videocallphone.app.VideoCallApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CallUtils {
    /**
     * Separator written by putStringSet; getStringSet splits on the same "-", so a value that
     * itself holds "-" comes back split, for example {"a-b"} is saved as "a-b-" and read back as
     * {"a","b"}.
     */
    static final String regularEx = "-";
    private static MediaPlayer mPlayer = null;
    private static KeyguardManager.KeyguardLock mKeyguardLock = null;

    public static void startRingtone() {
        Log.i("debug", "startRingtone_prepare");
        // An existing player is reset to the idle state so setDataSource can be called on it
        // again.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            mPlayer.reset();
        }

        // Plays on the ring stream, so the ringer volume and silent mode apply, at 80% of that
        // stream's level.
        mPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        mPlayer.setVolume(0.8f, 0.8f);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.i("debug", "startRingtone_start");
                mPlayer.setLooping(true);
                mPlayer.start();
            }
        });
        try {
            AssetFileDescriptor mFileDescriptor = Global.mContext.getResources().openRawResourceFd(
                    R.raw.sound_incoming_call);
            mPlayer.setDataSource(mFileDescriptor.getFileDescriptor(), mFileDescriptor.getStartOffset(),
                    mFileDescriptor.getLength());
            mPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopRingtone() {
        Log.i("debug", "stopRingtone");
        // Calling this without an earlier start does nothing; after release the field is cleared
        // so the next start builds a new player.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public static boolean isServiceWorked(String ServiceQualifiedName) {
        ActivityManager myManager = (ActivityManager) Global.mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(ServiceQualifiedName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isActivityTop(String ActivityQualifiedName) {
        ActivityManager am = (ActivityManager) Global.mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top activity of the most recent task is compared. A null name, or no task,
        // always gives false.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && !list.isEmpty()) {
            ComponentName cn = list.get(0).topActivity;
            if (ActivityQualifiedName != null && ActivityQualifiedName.equals(cn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** 摄像头检测 */
    public static boolean checkCameraHardware() {

        // Opens the default camera and releases it at once. Camera.open returns null when there is
        // no back-facing camera and throws when the camera is busy or absent; both give false.
        boolean cameraStatus = false;
        try {
            Camera camera = Camera.open();
            if (camera != null) {
                camera.release();
                cameraStatus = true;
            }
        } catch (Exception e) {
            cameraStatus = false;
        }
        return cameraStatus;
    }

    /**
     * When defaultReturnValues is given, values are added into that same set and it is returned.
     * Empty segments are skipped, so "a-b-" gives {"a","b"}, and a missing key gives the default
     * or a new empty set.
     */
    public static Set<String> getStringSet(SharedPreferences prefs, final String key,
            Set<String> defaultReturnValues) {
        Set<String> returnValues;
        if (defaultReturnValues == null) {
            returnValues = new HashSet<String>();
        } else {
            returnValues = defaultReturnValues;
        }
        String tmp = prefs.getString(key, "");
        if (!tmp.isEmpty()) {
            String[] split = tmp.split("-");
            for (String value : split) {
                if (!value.isEmpty()) {
                    returnValues.add(value);
                }
            }
        }
        return returnValues;
    }

    public static SharedPreferences.Editor putStringSet(SharedPreferences.Editor ed, String key,
            Set<String> values) {
        String tmp = "";
        // Each value is followed by "-", in the set's iteration order; a null or empty set stores
        // "". The editor is returned without commit or apply.
        if (values != null && !values.isEmpty()) {
            Object[] objects = values.toArray();
            for (Object object : objects) {
                tmp += object.toString();
                tmp += regularEx;
            }
        }
        ed.putString(key, tmp);
        return ed;
    }

    /** 屏幕是否点亮 */
    public static boolean isScreenOn() {
        PowerManager sPowerManager = (PowerManager) VideoCallApplication.getContext()
                .getSystemService(Context.POWER_SERVICE);
        return sPowerManager.isScreenOn();

    }

    /**
     * 点亮屏幕并解除键盘锁：屏幕亮 time 毫秒，键盘锁到 reenableKeyguard 才恢复
     */
    public static void acquirePartialTime(long time) {
        Log.d("CallUtils", "acquirePartialTime 唤醒屏幕60s");
        PowerManager pm = (PowerManager) VideoCallApplication.getContext().getSystemService(
                Context.POWER_SERVICE);
        // A full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on; acquire(time) releases
        // it by itself after time milliseconds.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Gank");

        wl.acquire(time);
        KeyguardManager km = (KeyguardManager) VideoCallApplication.getContext().getSystemService(
                Context.KEYGUARD_SERVICE);
        // One keyguard lock is kept in a static field and reused until reenableKeyguard clears it.
        if (mKeyguardLock == null) {
            mKeyguardLock = km.newKeyguardLock("unLock");
        }
        mKeyguardLock.disableKeyguard();
    }

    /** 恢复 acquirePartialTime 解除的键盘锁 */
    public static void reenableKeyguard() {
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
            mKeyguardLock = null;
        }
    }

}
