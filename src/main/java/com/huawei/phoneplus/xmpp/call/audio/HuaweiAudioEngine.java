/*
 * Wraps a native audio engine that only works after loadLibrary has loaded its shared libraries.
 * Without them, every native method fails with a link error. init_if converts a caller log level
 * into the engine's levels and then initialises the engine. Sessions start through start or
 * startViaICE and end through stop and terminate. Several plain-Java helpers report platform state
 * that these calls depend on: whether a cellular call is active, whether the microphone can be
 * opened, and whether system properties advertise VoIP 3A support. The public static fields are
 * mutable and shared by the whole process.
 */
package com.huawei.phoneplus.xmpp.call.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.telephony.TelephonyManager;

import com.huawei.phoneplus.xmpp.call.utils.DeviceUtil;

import org.jivesoftware.smack.util.LogUtils;

public final class HuaweiAudioEngine {
    private static final String TAG = "HuaweiAudioEngine";

    public static int modeAudienceVoip = 0;

    /**
     * Levels 1 and 2 become LOG_LEVEL_INFO and 3 and 4 become LOG_LEVEL_ERROR. Every other value,
     * including 0, negatives and 5 or more, becomes LOG_LEVEL_NONE. For example, logLevel 3 passes
     * 1 to init. The native result is returned unchanged.
     */
    public static int init_if(String path, int logLevel) {
        int logLevel_if;
        // map caller log levels onto the engine's three levels
        switch (logLevel) {
        case 1:
        case 2:
            logLevel_if = LOG_LEVEL_INFO;
            break;
        case 3:
        case 4:
            logLevel_if = LOG_LEVEL_ERROR;
            break;
        default:
            logLevel_if = LOG_LEVEL_NONE;
            break;
        }
        return HuaweiAudioEngine.init(path, logLevel_if);
    }

    /**
     * Native code needs the slash-separated class name that JNI uses to find a class. Codec sits
     * in this package, so "com.huawei.phoneplus.xmpp.call.audio.Codec" becomes
     * "com/huawei/phoneplus/xmpp/call/audio/Codec" before it is handed over.
     */
    public static Codec[] getSupporedCodecs() {
        String codecClassName = Codec.class.getName();
        String codecClassPath = codecClassName.replace('.', '/');
        return HuaweiAudioEngine.getSupporedCodecsEx(codecClassPath);
    }

    /**
     * Returns true for both the ringing and off-hook states and false only when idle. A null
     * context throws.
     */
    public static boolean isInCsCall(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = telephony.getCallState();
        if (state != TelephonyManager.CALL_STATE_IDLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tries three locations in order: the app's data directory under /lib, then /system/lib, then
     * the default library search path. Each attempt picks the TV variant of the HME library when
     * the scene type is TV. Within an attempt the HME library is loaded before
     * libHuaweiAudioEngine. If one attempt fails partway, the next attempt loads both libraries
     * again from its own location. Returns 0 on success and -1 only when all three attempts threw.
     */
    public static int loadLibrary(Context context) {
        boolean loaded = false;
        String nativeLibraryDir = context.getApplicationInfo().dataDir + "/lib";
        int sence = DeviceUtil.getSenceType();

        if (!loaded) {
            // Throwable is caught because a failed System.load raises UnsatisfiedLinkError, which
            // is an Error and not an Exception.
            try {
                if (sence == DeviceUtil.SCENCE_TYPE_TV) {
                    System.load(nativeLibraryDir + "/libHME-Audio-TV.so");
                } else {
                    System.load(nativeLibraryDir + "/libHME-Audio.so");
                }
                System.load(nativeLibraryDir + "/libHuaweiAudioEngine.so");
                loaded = true;
            } catch (Throwable e) {
                LogUtils.e(TAG, "error when load library", e);
            }
        }

        if (!loaded) {
            try {
                if (sence == DeviceUtil.SCENCE_TYPE_TV) {
                    System.load("/system/lib/libHME-Audio-TV.so");
                } else {
                    System.load("/system/lib/libHME-Audio.so");
                }
                System.load("/system/lib/libHuaweiAudioEngine.so");
                loaded = true;
            } catch (Throwable e) {
                LogUtils.e(TAG, "error when load library", e);
            }
        }

        if (!loaded) {
            try {
                if (sence == DeviceUtil.SCENCE_TYPE_TV) {
                    System.loadLibrary("HME-Audio-TV");
                } else {
                    System.loadLibrary("HME-Audio");
                }
                System.loadLibrary("HuaweiAudioEngine");
                loaded = true;
            } catch (Throwable e) {
                LogUtils.e(TAG, "error when load library", e);
            }
        }

        if (!loaded) {
            return -1;
        }
        return 0;
    }

    /** base methods **/
    private static native int init(String path, int logLevel);

    public static native boolean start(String localIp, int localPort, String remoteIp, int remotePort, String codecName, int networkType);

    public static native void stop();

    public static native void terminate();

    public static native void reset();

    public static native boolean startViaICE(int mediaId, String codecName, int networkType);

    public static native int startVoiceGuide(String data, int dataLen, int samples);

    /** codec methods **/
    public static native Codec[] getSupporedCodecsEx(String codecClassPath);

    public static native int getNofCodecs();

    /** audio control methods **/
    public static native int getAudioRoute();

    public static native boolean setAudioRoute(int route);

    public static native int getSpeakerVolume();

    public static native boolean setSpeakerVolume(int volume);

    public static native float getSpeakerVolumeScale();

    public static native void setSpeakerVolumeScale(float scale);

    public static native void setNetworkStatus(int status);

    public static native void enableNetATE(int send, boolean recv);

    /** stat audio methods **/
    public static native long getAssistantCallBytes();

    public static native int getNetQuality();

    public static native void setVadEnabled(boolean enable);

    public static native void setMicVolumeScale(float scale);

    public static native float getMicVolumeScale();

    public static native void setAGC(int level);

    public static native void setNR(int level);

    public static native void setSampleTraceEnabled(int enable);

    public static native int getSampleTraceStatus();

    public static native void startRecording(String tracePath, String saveFilePath, int duration, int convTime);

    public static native void stopRecording();

    public static native void pauseRecording(int isPause);

    public static native byte[] getSessionInfo();

    public static native int decodeSessionInfo(byte[] sessionInfo);

    public static native boolean setChannelMute(int mute);

    public static native int getChannelMute();

    public static native int GetInputLevel();

    public static native int getUiDelay();

    public static native void setBluetoothEnabled(boolean enable);

    public static native boolean isBluetoothEnabled();

    public static native void setECStatus(int status);

    public static native int getAudioQPStatistics(AudioQParams params);

    /**
     * Probes the microphone by opening an 8000 Hz mono 16-bit recorder at the minimum buffer size,
     * starting it and reading its state. The recorder is always torn down before returning, and
     * the elapsed time is logged.
     */
    public static boolean isAudioRecordAvailable() {
        boolean ret = false;
        long time1 = System.currentTimeMillis();

        LogUtils.d(TAG, "isAudioRecordAvailable begin");

        int samplerate = 8000;
        int channel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int format = AudioFormat.ENCODING_PCM_16BIT;
        // getMinBufferSize returns a negative error code when the format is unsupported. The
        // AudioRecord constructor then throws IllegalArgumentException, which the catch below
        // turns into false.
        int buffersize = AudioRecord.getMinBufferSize(samplerate, channel, format);
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                    samplerate, channel, format, buffersize);
            audioRecord.startRecording();
            // Success is judged by the recording state after startRecording, not merely by the
            // absence of an exception.
            ret = (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
        } catch (Exception e) {
            ret = false;
            LogUtils.e(TAG, "error when start recording", e);
        } finally {
            // Runs on every path where a recorder was constructed, so the microphone is released
            // even after a failure. Exceptions from stopping a recorder that never started are
            // swallowed so they cannot replace the computed result.
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                    audioRecord.release();
                } catch (Exception e) {
                    // ignore exception
                }
            }
        }

        long time2 = System.currentTimeMillis();

        LogUtils.d(TAG, "isAudioRecordAvailable end, ret=" + ret
                + ", time=" + (time2 - time1));

        return ret;
    }

    /**
     * Both properties must read exactly "1". A missing property or any other value gives false,
     * and "1".equals tolerates a null property value.
     */
    public static boolean isSupportVoip3A() {
        String modeAudience = DeviceUtil
                .getSystemProperty("service.media.audience_es305");
        String modeVoip3A = DeviceUtil
                .getSystemProperty("service.media.support_VOIP_3A");
        LogUtils.d(TAG, "audience service.media.audience_es305=" + modeAudience
                + ", service.media.support_VOIP_3A=" + modeVoip3A);
        if ("1".equals(modeAudience) && "1".equals(modeVoip3A)){
            return true;
        } else {
            return false;
        }
    }

    /** define variables **/
    public static final int LOG_LEVEL_NONE = 0;
    /**
     * These are the only values init_if passes to the native init.
     */
    public static final int LOG_LEVEL_ERROR = 1;
    public static final int LOG_LEVEL_INFO = 2;

    public static final int HME_EC_STATUS_DISABLE = 0;
    public static final int HME_EC_STATUS_PC = 1;
    public static final int HME_EC_STATUS_MOBILE = 2;

    public static String preferedCodec = "opus";
}
