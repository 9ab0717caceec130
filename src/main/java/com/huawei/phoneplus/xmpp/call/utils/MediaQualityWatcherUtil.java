/*
 * Gathers audio and video call-quality statistics while a call is up, broadcasts them as readable
 * text, and writes one CSV log per session. init registers a call listener; session request or
 * ringing-back reloads settings from a properties file on external storage and sends a start
 * broadcast. Session establishment starts daemon threads that poll the media engines every
 * WATCHER_INTERVAL ms, append samples to the record lists and broadcast tips. Session close stops
 * the threads, hands copies of the lists to background writer threads, clears the lists and sends
 * a stop broadcast. The singleton's fields are shared by listener callbacks, watcher threads and
 * writer threads.
 */
package com.huawei.phoneplus.xmpp.call.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.huawei.phoneplus.xmpp.call.CallApiFactory;
import com.huawei.phoneplus.xmpp.call.ICallListener;
import com.huawei.phoneplus.xmpp.call.SessionInfo;
import com.huawei.phoneplus.xmpp.call.SessionRequest;
import com.huawei.phoneplus.xmpp.call.audio.AudioQParams;
import com.huawei.phoneplus.xmpp.call.audio.HuaweiAudioEngine;
import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;
import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.phoneplus.xmpp.call.video.VideoDecoderQParams;
import com.huawei.phoneplus.xmpp.call.video.VideoEncoderQParams;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import org.jivesoftware.smack.util.LogUtils;

public class MediaQualityWatcherUtil {

    private static final String TAG = "MediaQualityWatcherUtil";

    /**
     * Properties file read on every loadConfig call: "audio_video_watcher_enable" sets enable and
     * "audio_video_watcher_interval" sets WATCHER_INTERVAL. The path is fixed once, when the class
     * loads.
     */
    private static final String PATH_LOG_LEVEL = new StringBuilder(Environment.getExternalStorageDirectory().toString())
            .append("/xmpp-call.properties").toString();

    /**
     * Eager singleton; the constructor only builds the listener, so nothing is watched until init
     * registers it.
     */
    private static final MediaQualityWatcherUtil instance = new MediaQualityWatcherUtil();

    /**
     * Extra keys on ACTION_QUALITY_DATA broadcasts; each broadcast carries just one of them: the
     * STUN line from updateStunTransportInfo, audio tips from the audio watcher, or video tips
     * from the video watcher.
     */
    public static final String EXTRA_STUN_KEY = "stun_extra";

    public static final String EXTRA_AUDIO_KEY = "audio_extra";

    public static final String EXTRA_VIDEO_KEY = "video_extra";

    /**
     * 质量检测数据广播，包含Stun信息。音频数据，视频数据
     */
    public static final String ACTION_QUALITY_DATA = "com.huawei.callplus.qualitywatcher.intent.data";

    /**
     * 质量检测开始广播
     */
    public static final String ACTION_QUALITY_WATCHER_START = "com.huawei.callplus.qualitywatcher.intent.start";

    /**
     * 质量检测停止广播
     */
    public static final String ACTION_QUALITY_WATCHER_STOP = "com.huawei.callplus.qualitywatcher.intent.stop";

    /**
     * 视频质量检测停止广播
     */
    public static final String ACTION_VIDEO_QUALITY_WATCHER_STOP = "com.huawei.callplus.qualitywatcher.intent.video.stop";

    /**
     * Built in the constructor and registered with the call API only by init, so its callbacks
     * drive every start and stop below.
     */
    private ICallListener callListener;

    /**
     * Non-null exactly while an audio polling thread is meant to run; start and stop use the null
     * check to stay idempotent.
     */
    private AudioQualityWatcher audioWatcher;

    /**
     * Same null-as-running rule as audioWatcher, for the video polling thread.
     */
    private VideoQualityWatcher videoWatcher;

    /**
     * 发送广播
     */
    private Context broadCastcontext;

    /**
     * Last cumulative sent-byte count seen by makeAudioTips, kept so each tip shows only the bytes
     * of the last interval; stopQualityDataDisplay resets it to 0.
     */
    private int sended;

    /**
     * 记录质量日志开关。 true=开启；false=关闭
     */
    private boolean qualityLogEnable = false;

    /**
     * 质量检测项定时器间隔.默认3000毫秒
     */
    private int WATCHER_INTERVAL = 3000;

    /**
     * Master switch for watchers, logging and start/stop broadcasts; loadConfig overwrites it on
     * each session request or ringing-back, and keeps the previous value if the file can't be
     * read.
     */
    private boolean enable = false;

    /**
     * Set in onSessionEstablished and used to name the CSV files; it isn't cleared on close, so it
     * holds the last established session's id.
     */
    private String sessionId;

    private final DecimalFormat df = new DecimalFormat("0.0");

    /**
     * Audio samples of the current session, appended under a lock on the list itself; 512 is only
     * the starting capacity, the list grows without bound during a long call.
     */
    private List<AudioQParams> audioQPRecord = new ArrayList<AudioQParams>(512);

    /**
     * Decoder samples; the video watcher adds to this list and videoEQPRecord in the same
     * iteration, so equal indexes normally belong to the same poll.
     */
    private List<VideoDecoderQParams> videoDQPRecord = new ArrayList<VideoDecoderQParams>(512);

    private List<VideoEncoderQParams> videoEQPRecord = new ArrayList<VideoEncoderQParams>(512);

    /**
     * Starts true and is cleared only by init on the two listed CPU types; while false,
     * updateStunTransportInfo broadcasts nothing.
     */
    private boolean isSupport;

    /**
     * Quality logs are written only if this folder already exists; loadConfig creates just the
     * Quality subfolder below it, never this one.
     */
    public static final String LOG_PATH = new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append(
            "/CallPlus").toString();

    public static final String LOG_PATH_QUALITY = new StringBuilder(LOG_PATH).append("/Quality").toString();

    /**
     * Only prepares state; no context or registration exists until init runs.
     */
    private MediaQualityWatcherUtil() {

        callListener = new CallListener();
        isSupport = true;
    }

    public static MediaQualityWatcherUtil getInstance() {
        return instance;
    }

    /**
     * On the two excluded CPU types it returns before storing the context or registering the
     * listener, so no watcher, broadcast or log ever happens afterwards. Otherwise the stored
     * context becomes the sender for all broadcasts.
     */
    public void init(Context context) {
        int cputype = DeviceUtil.getCPUType();

        if (cputype == DeviceUtil.CPU_TYPE_HI3719C || cputype == DeviceUtil.CPU_TYPE_HI3719M) {
            isSupport = false;
            return;
        }
        broadCastcontext = context;
        CallApiFactory.getApi().addCallListener(callListener);
    }

    /**
     * 广播Stun传输信息
     *
     * @param choose_offer_ip
     * @param choose_offer_port
     * @param choose_answer_ip
     * @param choose_answer_port
     * @param routeType
     * @param candProtol
     */
    public void updateStunTransportInfo(long choose_offer_ip, int choose_offer_port, long choose_answer_ip,
            int choose_answer_port, int routeType, int candProtol) {
        // Builds "Stun:  [offerIp:port],[answerIp:port],[routeType,candProtol]", turning each long
        // address into dotted text with long2Ip; with offer port 5000, routeType 1 and candProtol
        // 0 the string ends ":5000],[...],[1,0]". It uses the context stored by init.
        if (isSupport) {
            StringBuilder sb = new StringBuilder();
            sb.append("Stun:  [");
            sb.append(HuaweiNat.long2Ip(choose_offer_ip)).append(":").append(choose_offer_port).append("]");
            sb.append(",[").append(HuaweiNat.long2Ip(choose_answer_ip)).append(":").append(choose_answer_port)
                    .append("]");
            sb.append(",[").append(Integer.toString(routeType)).append(",").append(candProtol).append("]");

            Intent intent = new Intent(ACTION_QUALITY_DATA);
            intent.putExtra(EXTRA_STUN_KEY, sb.toString());

            broadCastcontext.sendBroadcast(intent);
        }
    }

    /**
     * Reads the two settings and, when enabled, prepares the log folder. Returns enable, though
     * the shown callers read the field instead.
     */
    private boolean loadConfig() {

        LogUtils.d(TAG, "loadConfig begin");

        FileInputStream in = null;
        try {
            in = new FileInputStream(PATH_LOG_LEVEL);
            Properties props = new Properties();
            props.load(in);
            // Boolean.parseBoolean yields false for a missing key or any text other than "true" in
            // any case. It runs before the interval parse, so a bad interval still leaves the new
            // enable value applied.
            enable = Boolean.parseBoolean(props.getProperty("audio_video_watcher_enable"));
            // Integer.parseInt throws NumberFormatException on a missing or non-numeric value; it
            // is caught below and the previous interval (3000 by default) stays. The value serves
            // both as the sleep period in ms and as the divisor of the bitrate figures.
            WATCHER_INTERVAL = Integer.parseInt(props.getProperty("audio_video_watcher_interval"));
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, "init exception: NumberFormatException");
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, "init exception: FileNotFoundException");
        } catch (IOException e) {
            LogUtils.e(TAG, "init exception", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "init exception", e);
                }
            }
        }

        // qualityLogEnable becomes true only if CallPlus exists and Quality exists or was just
        // created; nothing here ever sets it back to false.
        if (enable) {
            try {

                File callPlusFolder = new File(LOG_PATH);
                if (callPlusFolder.exists()) {
                    LogUtils.d(TAG, "callplus forder exist");

                    File qualityFolder = new File(LOG_PATH_QUALITY);
                    if (!qualityFolder.exists()) {
                        boolean ret = qualityFolder.mkdirs();
                        if (ret) {
                            LogUtils.d(TAG, "quality forder does not exist, but create success");
                            qualityLogEnable = true;
                        }
                    } else {
                        LogUtils.d(TAG, "quality forder exist");
                        qualityLogEnable = true;
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "create audio/video quality log forder failed");
            }

        }

        LogUtils.d(TAG, "loadConfig end, watch enadble = " + enable + ",qualityLogEnable=" + qualityLogEnable
                + ", WATCHER_INTERVAL=" + WATCHER_INTERVAL);
        return enable;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * A value set here lasts only until the next loadConfig, which runs on every session request
     * or ringing-back.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Does nothing while a watcher is running; the thread is a daemon, so it won't keep the VM
     * alive. Clearing the list drops any samples left from an earlier session.
     */
    private void startAudioQualityWatcher() {
        if (audioWatcher == null) {
            audioWatcher = new AudioQualityWatcher();
            Thread thread = new Thread(audioWatcher);
            thread.setDaemon(true);
            thread.start();

            synchronized (audioQPRecord) {
                audioQPRecord.clear();
            }
        }
    }

    /**
     * finish only raises the flag; the thread exits after its current sleep, so it can still
     * append one more sample up to one interval later.
     */
    private void stopAudioQualityWatcher() {
        if (audioWatcher != null) {
            audioWatcher.finish();
            audioWatcher = null;
        }
    }

    /**
     * Both video lists are cleared together so indexes of the decoder and encoder lists start
     * aligned for the new session.
     */
    private void startVideoQualityWatcher() {
        if (videoWatcher == null) {
            videoWatcher = new VideoQualityWatcher();
            Thread thread = new Thread(videoWatcher);
            thread.setDaemon(true);
            thread.start();

            synchronized (videoDQPRecord) {
                videoDQPRecord.clear();
            }
            synchronized (videoEQPRecord) {
                videoEQPRecord.clear();
            }

        }
    }

    /**
     * The video stop broadcast goes out only if a video watcher was running, so repeated calls
     * send it once.
     */
    private void stopVideoQualityWatcher() {
        if (videoWatcher != null) {
            videoWatcher.finish();
            videoWatcher = null;

            if (broadCastcontext != null) {
                Intent intent = new Intent(ACTION_VIDEO_QUALITY_WATCHER_STOP);
                broadCastcontext.sendBroadcast(intent);
            }
        }
    }

    /**
     * Reloads the properties on every call, so edits to the file take effect at the next session
     * request or ringing-back.
     */
    private void startQualityDataDisplay() {
        loadConfig();
        if (enable && broadCastcontext != null) {
            Intent intent = new Intent(ACTION_QUALITY_WATCHER_START);
            broadCastcontext.sendBroadcast(intent);
            LogUtils.d(TAG, "startAudioQualityWatcher");
        }
    }

    /**
     * Resetting sended makes the next session's first audio delta count from zero bytes.
     */
    private void stopQualityDataDisplay() {
        if (enable && broadCastcontext != null) {
            Intent intent = new Intent(ACTION_QUALITY_WATCHER_STOP);
            broadCastcontext.sendBroadcast(intent);
            sended = 0;
            LogUtils.d(TAG, "stopAudioQualityWatcher");
        }
    }

    /**
     * Turns the cumulative sent-byte counter into kbit/s for the last interval: bytes × 8 divided
     * by interval milliseconds gives kbit/s, e.g. 7500 bytes over 3000 ms → 7500 × 8 / 3000 = 20 →
     * "[20k]". It updates sended, so every call shifts the baseline of the next one.
     */
    public String makeAudioTips(final AudioQParams audioQP) {
        int nowSended = audioQP.getUiBytesSent();
        int delta = nowSended - sended;
        sended = nowSended;

        StringBuilder sb = new StringBuilder();
        { // 音频3A：硬件或软件
            sb.append("音频：");
            // The hardware marker is shown when modeAudienceVoip is 1, or when it is -1 and the
            // engine reports VoIP 3A support; any other case shows the software marker.
            if ((HuaweiAudioEngine.modeAudienceVoip == -1 && HuaweiAudioEngine.isSupportVoip3A())
                    || HuaweiAudioEngine.modeAudienceVoip == 1) {
                sb.append("[硬]");
            } else {
                sb.append("[软]");
            }
        }
        sb.append(", [");
        sb.append((int) (delta * 8.0f / WATCHER_INTERVAL));
        sb.append("k");
        sb.append("], ");
        sb.append("[").append(audioQP.getUiRtt()).append("ms, ");
        // Loss comes as a 0–255 fraction scaled to percent with one decimal, e.g. 64 → 64 / 255 ×
        // 100 = 25.098 → "25.1%".
        sb.append(df.format((audioQP.getUcNetLoss() / 255.0f) * 100)).append("%, ");
        sb.append(audioQP.getUiPacketsLost()).append(", ");
        sb.append(audioQP.getUiJitter());
        sb.append("]").append("\n");

        return sb.toString();
    }

    /**
     * Builds up to five lines: capture, encode, decode, send (remote_* fields) and receive
     * (local_* fields); the last line has no trailing newline. The capture line is left out when
     * captureParam is null.
     */
    public String makeVideoTips(final VideoDecoderQParams videoDecQP, final VideoEncoderQParams videoEncQP) {
        StringBuilder sb = new StringBuilder();
        // 采集
        {
            HuaweiVideoEngine.CaptureParam cap = HuaweiVideoEngine.captureParam;
            if (cap != null) {
                sb.append("采集").append("：[");
                sb.append(cap.width).append("*").append(cap.height).append(", ");
                sb.append(cap.fps).append("fps").append("]\n");
            }

        }

        // 编码
        {
            sb.append("编码").append("：").append("[");
            // Encoder marker comes from defaultCodecProjectType: 1 gives the hardware marker, 0
            // the software one, and any other value a third marker.
            if (HuaweiVideoEngine.defaultCodecProjectType == 1) {
                sb.append("硬").append(", ");
            } else if (HuaweiVideoEngine.defaultCodecProjectType == 0) {
                sb.append("软").append(", ");
            } else {
                sb.append("自").append(", ");
            }
            sb.append(videoEncQP.getiEncWidth()).append("*").append(videoEncQP.getiEncHeight()).append(", ");
            sb.append(videoEncQP.getiEncFramerate()).append("fps").append(", ");
            sb.append(videoEncQP.getUiSendBitrate()).append("k").append(", ");
            sb.append(videoEncQP.getiEncBitrate()).append("k").append("]").append(", ");
            sb.append("[").append(df.format((videoEncQP.getUcRefFrameFecRate() / 255.0f) * 100)).append("%, ");
            sb.append(df.format((videoEncQP.getUcNonRefFrameFecRate() / 255.0f) * 100)).append("%]").append("\n");
        }

        // 解码
        {
            sb.append("解码").append("：").append("[");
            sb.append(videoDecQP.getiImageWidth()).append("*").append(videoDecQP.getiImageHeight()).append(", ");
            sb.append(videoDecQP.getUiRecvFramerate()).append("fps").append(", ");
            sb.append(videoDecQP.getUiRecvBitrate()).append("k");
            sb.append("]").append("\n");
        }

        // 发送
        {
            sb.append("发送").append("：").append("[");
            sb.append(videoDecQP.getRemote_iRTT()).append("ms, ");
            sb.append(df.format((videoDecQP.getRemote_usFractionLost() / 255.0f) * 100)).append("%, ");
            sb.append(videoDecQP.getRemote_uiCumulativeLost()).append(", ");
            sb.append(videoDecQP.getRemote_continueLossMax()).append(", ");
            sb.append(videoDecQP.getRemote_uiJitter()).append("]").append(", ");
            // Real-time bandwidth is divided by 1000 and truncated, e.g. 512345 → "512k".
            sb.append("[").append((int) (videoDecQP.getStRealTimeBW() / 1000.0)).append("k");
            sb.append("]").append("\n");

        }

        // 接收
        {
            sb.append("接收").append("：").append("[");
            sb.append(videoDecQP.getLocal_iRTT()).append("ms, ");
            sb.append(df.format((videoDecQP.getLocal_usFractionLost() / 255.0f) * 100)).append("%, ");
            sb.append(videoDecQP.getLocal_uiCumulativeLost()).append(", ");
            sb.append(videoDecQP.getLocal_continueLossMax()).append(", ");
            sb.append(videoDecQP.getLocal_uiJitter()).append("]");
        }

        return sb.toString();
    }

    /**
     * Polling loop for audio: each pass fills a fresh AudioQParams, so stored samples never share
     * an object. The volatile flag lets finish from another thread end the loop.
     */
    private class AudioQualityWatcher implements Runnable {

        private volatile boolean done = false;

        public void finish() {
            done = true;
        }

        @Override
        public void run() {
            LogUtils.d(TAG, "getAudioQPStatistics start");
            while (!done) {
                AudioQParams audioQPM = new AudioQParams();
                int ret = HuaweiAudioEngine.getAudioQPStatistics(audioQPM);

                // Only return code 0 counts as a sample; failures are logged and the loop simply
                // sleeps and tries again.
                if (ret == 0) {

                    synchronized (audioQPRecord) {
                        audioQPRecord.add(audioQPM);
                    }

                    if (broadCastcontext != null) {
                        Intent intent = new Intent(ACTION_QUALITY_DATA);
                        {// 显示文本
                            String tips = makeAudioTips(audioQPM);
                            intent.putExtra(EXTRA_AUDIO_KEY, tips);
                            broadCastcontext.sendBroadcast(intent);
                        }
                    }
                } else {
                    LogUtils.d(TAG, "getAudioQPStatistics failed：" + ret);
                }

                try {
                    // An interrupt only cuts the sleep short; the loop keeps going until finish
                    // sets the flag.
                    Thread.sleep(WATCHER_INTERVAL);
                } catch (InterruptedException e) {

                }
            }

            LogUtils.w(TAG, "getAudioQPStatistics finish");
        }

    }

    /**
     * Polling loop for video; a sample is kept only when both the decoder and encoder queries
     * return 0, so both lists grow by one in the same pass.
     */
    private class VideoQualityWatcher implements Runnable {

        private volatile boolean done = false;

        public void finish() {
            done = true;
        }

        @Override
        public void run() {
            LogUtils.d(TAG, "getVideoQP start");
            while (!done) {
                VideoDecoderQParams videoDeQPM = new VideoDecoderQParams();
                VideoEncoderQParams videoEnQPM = new VideoEncoderQParams();
                int videoDeQP_ret = HuaweiVideoEngine.getVideoDecodeQP(videoDeQPM);
                int videoEnQP_ret = HuaweiVideoEngine.getVideoEncodeQP(videoEnQPM);

                // If either query fails, neither list grows, which keeps equal indexes paired for
                // the CSV writer and getVideoQPTrack.
                if (videoDeQP_ret == 0 && videoEnQP_ret == 0) {
                    synchronized (videoDQPRecord) {
                        videoDQPRecord.add(videoDeQPM);
                    }
                    synchronized (videoEQPRecord) {
                        videoEQPRecord.add(videoEnQPM);
                    }

                    if (broadCastcontext != null) {
                        Intent intent = new Intent(ACTION_QUALITY_DATA);
                        {// 显示文本
                            String tips = makeVideoTips(videoDeQPM, videoEnQPM);
                            intent.putExtra(EXTRA_VIDEO_KEY, tips);
                            broadCastcontext.sendBroadcast(intent);
                        }
                    }
                }

                try {
                    Thread.sleep(WATCHER_INTERVAL);
                } catch (InterruptedException e) {
                }
            }

            LogUtils.w(TAG, "getVideoQP finish");
        }

    }

    /**
     * Only request, ringing-back, establishment, close and the video call start/close callbacks
     * act; the rest are empty.
     */
    private class CallListener implements ICallListener {

        @Override
        public void onSessionRequested(SessionRequest request) {
            // Incoming and outgoing calls both trigger a config reload and, when enabled, the
            // start broadcast.
            startQualityDataDisplay();
        }

        @Override
        public void onSessionRingingBack() {
            startQualityDataDisplay();
        }

        @Override
        public void onSessionEstablished(final SessionInfo sessionInfo) {
            // enable is read inside the new thread when it runs. The video watcher starts only if
            // the session has video; the audio watcher always starts.
            new Thread() {
                public void run() {
                    if (enable) {
                        sessionId = sessionInfo.getSid();
                        if (sessionInfo.getVideo() != null) {
                            startVideoQualityWatcher();
                        }
                        startAudioQualityWatcher();
                    }

                };
            }.start();

        }

        @Override
        public void onSessionBusy(SessionInfo sessionInfo) {
        }

        @Override
        public void onSessionClosed(int reason, SessionInfo sessionInfo) {
            // Nothing happens unless enabled. Logs are written only if logging is on, a session id
            // exists and audio samples exist, so a video log also needs audio samples. The writers
            // get copies, so the clear calls below don't empty the data they write.
            if (enable) {
                /** 停止音频监测 */
                stopAudioQualityWatcher();
                /** 停止视频检测 */
                stopVideoQualityWatcher();

                if (qualityLogEnable && !TextUtils.isEmpty(sessionId) && !audioQPRecord.isEmpty()) {
                    LogUtils.d(TAG, "onSessionClosed:" + sessionId + audioQPRecord.size());
                    { // 记录音频质量日志
                        recordAudioQPDates(sessionId, new ArrayList<AudioQParams>(audioQPRecord));
                    }

                    if (!videoDQPRecord.isEmpty() && !videoEQPRecord.isEmpty()) {
                        recordVideoQPDates(sessionId, new ArrayList<VideoDecoderQParams>(videoDQPRecord),
                                new ArrayList<VideoEncoderQParams>(videoEQPRecord));
                    }
                }

                // After these clears getVideoQPTrack returns null until new video samples arrive.
                audioQPRecord.clear();
                videoDQPRecord.clear();
                videoEQPRecord.clear();
                stopQualityDataDisplay();
            }

        }

        @Override
        public void onSessionDeclined(String reason) {
        }

        @Override
        public void onNetQualityChanged(int currentNetQuality) {
        }

        @Override
        public void onVideoCallRequest(String from) {
        }

        @Override
        public void onVideoCallEstablished(SessionInfo sessionInfo) {
            // Covers video added to a running call; it is a no-op if a video watcher already runs.
            if (enable) {
                startVideoQualityWatcher();
            }
        }

        @Override
        public void onVideoCallDeclined(String reason) {
        }

        @Override
        public void onVideoCallClosed(int reason) {
            // Runs without checking enable; it sends the video stop broadcast only if a watcher
            // was running.
            stopVideoQualityWatcher();
        }

        @Override
        public void onRemotePauseSendVideo() {
        }

        @Override
        public void onRemoteResumeSendVideo() {
        }

    }

    /**
     * 异步记录音频质量日志
     *
     * @param sid
     * @param audioQPs
     */
    private void recordAudioQPDates(final String sid, final List<AudioQParams> audioQPs) {
        // Writes a header and one row per sample to Quality/<sid>_audio.csv on a separate thread.
        // Its own sended starts at 0, so the first row's bitrate is the whole cumulative count
        // over one interval, independent of the field used by makeAudioTips.
        new Thread() {
            public void run() {
                LogUtils.d(TAG, "begin record audio qp datas to file");
                StringBuilder sb = new StringBuilder();
                sb.append("码率k").append(",").append("时延ms").append(",").append("丢包率%").append(",")
                        .append("总丢包数").append(",").append("抖动").append("\n");

                int sended = 0;
                for (AudioQParams audioQPArg : audioQPs) {
                    int nowSended = audioQPArg.getUiBytesSent();
                    int delta = nowSended - sended;
                    sended = nowSended;

                    sb.append((int) (delta * 8.0f / WATCHER_INTERVAL)).append(",");

                    sb.append(audioQPArg.getUiRtt()).append(",");
                    sb.append(df.format((audioQPArg.getUcNetLoss() / 255.0f) * 100)).append(",");
                    sb.append(audioQPArg.getUiPacketsLost()).append(",");
                    sb.append(audioQPArg.getUiJitter()).append("\n");
                }

                String fileName = makeLogFileName(sid, "audio");
                BufferedWriter writer = null;

                File audioQPFile = new File(LOG_PATH_QUALITY, fileName);
                try {
                    audioQPFile.deleteOnExit();
                    // createNewFile does nothing if the file exists, and opening FileOutputStream
                    // without append truncates it, so writing the same session again replaces the
                    // old rows.
                    audioQPFile.createNewFile();// 反复添加不会重复

                    FileOutputStream out;
                    try {
                        out = new FileOutputStream(audioQPFile);
                        LogUtils.d(TAG, "open audio qp file success");

                        // OutputStreamWriter without a charset uses the platform default, which
                        // also encodes the non-ASCII header.
                        writer = new BufferedWriter(new OutputStreamWriter(out));
                        writer.append(sb.toString()).flush();

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "audioQPFile create failed", e);
                }

                // Clears only the copy handed in, not audioQPRecord.
                audioQPs.clear();

            };
        }.start();
    }

    /**
     * 异步记录视频质量日志
     *
     * @param sid
     * @param videoDQPs
     * @param videoEQPs
     */
    private void recordVideoQPDates(final String sid, final List<VideoDecoderQParams> videoDQPs,
            final List<VideoEncoderQParams> videoEQPs) {
        // Writes on a separate thread, then clears the copies it was given, not the live record
        // lists.
        new Thread() {
            public void run() {
                writeVideoDQPDataToFile(sid, videoDQPs, videoEQPs);
                videoDQPs.clear();
                videoEQPs.clear();
            };
        }.start();
    }

    /**
     * Each row has 22 fields, the same count as the header columns. Rows are built by index over
     * the decoder list and read the encoder list at the same index; if it is shorter, the
     * exception ends the loop and the rows built so far are still written.
     */
    private void writeVideoDQPDataToFile(String sid, List<VideoDecoderQParams> videoDQPs,
            List<VideoEncoderQParams> videoEQPs) {

        StringBuilder sb = new StringBuilder();
        sb.append("采集分辨率").append(",")
                .append("采集帧率").append(",");
        sb.append("编码分辨率").append(",").append("编码帧率").append(",").append("编码帧率fps").append(",").append("发送码率k")
                .append(",").append("关键帧/参考帧冗余率%").append(",").append("非参考帧冗余率%").append(",");
        sb.append("解码分辨率").append(",").append("解码帧率").append(",").append("解码码率k").append(",");
        sb.append("发送时延ms").append(",").append("发送丢包率%").append(",").append("发送总丢包数").append(",").append("发送最大连续丢包数")
                .append(",").append("发送抖动").append(",").append("发送实时估计带宽k").append(",");
        sb.append("接收时延ms").append(",").append("接收丢包率%").append(",").append("接收总丢包数").append(",").append("接收最大连续丢包数")
                .append(",").append("接收抖动")
                .append("\n");
        try {
            for (int i = 0, size = videoDQPs.size(); i < size; i++) {
                VideoEncoderQParams videoEnQPs = videoEQPs.get(i);
                VideoDecoderQParams videoDeQPs = videoDQPs.get(i);

                // Capture parameters are read at write time, not per sample, so every row gets the
                // current values, or two blank fields when null.
                HuaweiVideoEngine.CaptureParam captureParam = HuaweiVideoEngine.captureParam;
                if (captureParam != null) {
                    sb.append(captureParam.width).append("*").append(captureParam.height).append(",");
                    sb.append(captureParam.fps).append(",");
                } else {
                    sb.append(" ").append(",").append(" ").append(",");
                }

                sb.append(videoEnQPs.getiEncWidth()).append("*").append(videoEnQPs.getiEncHeight()).append(",");
                sb.append(videoEnQPs.getiEncFramerate()).append(",");
                sb.append(videoEnQPs.getiEncBitrate()).append(",");
                sb.append(videoEnQPs.getUiSendBitrate()).append(",");

                sb.append(df.format((videoEnQPs.getUcRefFrameFecRate() / 255.0f) * 100)).append(",");
                sb.append(df.format((videoEnQPs.getUcNonRefFrameFecRate() / 255.0f) * 100)).append(",");

                sb.append(videoDeQPs.getiImageWidth()).append("*").append(videoDeQPs.getiImageHeight()).append(",");
                sb.append(videoDeQPs.getUiRecvFramerate()).append(",");
                sb.append(videoDeQPs.getUiRecvBitrate()).append(",");

                sb.append(videoDeQPs.getRemote_iRTT()).append(",");
                sb.append(df.format((videoDeQPs.getRemote_usFractionLost() / 255.0f) * 100)).append(",");
                sb.append(videoDeQPs.getRemote_uiCumulativeLost()).append(",");
                sb.append(videoDeQPs.getRemote_continueLossMax()).append(",");
                sb.append(videoDeQPs.getRemote_uiJitter()).append(",");
                sb.append((int) (videoDeQPs.getStRealTimeBW() / 1000.0)).append(",");

                sb.append(videoDeQPs.getLocal_iRTT()).append(",");
                sb.append(df.format((videoDeQPs.getLocal_usFractionLost() / 255.0f) * 100)).append(",");
                sb.append(videoDeQPs.getLocal_uiCumulativeLost()).append(",");
                sb.append(videoDeQPs.getLocal_continueLossMax()).append(",");
                sb.append(videoDeQPs.getLocal_uiJitter()).append("\n");

            }

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // Goes to Quality/<sid>_video.csv, truncating any earlier content as in the audio writer.
        String fileName = makeLogFileName(sid, "video");
        BufferedWriter writer = null;

        File videoQPFile = new File(LOG_PATH_QUALITY, fileName);

        try {
            videoQPFile.deleteOnExit();
            videoQPFile.createNewFile();// 反复添加不会重复

            FileOutputStream out;

            try {
                out = new FileOutputStream(videoQPFile);
                writer = new BufferedWriter(new OutputStreamWriter(out));
                writer.append(sb.toString()).flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                    }
                }
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "audioQPFile create failed", e);
        }

    }

    /**
     * Returns null when either video list is empty, which is always the case after a session
     * close. The sid argument is only logged and stored in the result, never compared with
     * sessionId; five characters per sample is just the starting capacity.
     */
    public VideoQPTrack getVideoQPTrack(String sid) {
        LogUtils.w(
                TAG,
                "getVideoQPTrack:" + videoDQPRecord.isEmpty() + "," + videoEQPRecord.isEmpty() + "," + sid + ","
                        + sessionId);
        if (videoDQPRecord.isEmpty() || videoEQPRecord.isEmpty()) {
            return null;
        }
        ArrayList<VideoDecoderQParams> videoDQPs = new ArrayList<VideoDecoderQParams>(videoDQPRecord);
        ArrayList<VideoEncoderQParams> videoEQPs = new ArrayList<VideoEncoderQParams>(videoEQPRecord);

        StringBuilder detectedbw = new StringBuilder(videoDQPs.size() * 5);
        StringBuilder sendbw = new StringBuilder(videoDQPs.size() * 5);
        StringBuilder encodebr = new StringBuilder(videoDQPs.size() * 5);
        StringBuilder recvbw = new StringBuilder(videoDQPs.size() * 5);
        StringBuilder fps = new StringBuilder(videoDQPs.size() * 5);
        StringBuilder lostrate = new StringBuilder(videoDQPs.size() * 5);
        StringBuilder rtt = new StringBuilder(videoDQPs.size() * 5);
        StringBuilder refFecRate = new StringBuilder(videoDQPs.size() * 5);
        StringBuilder nonRefFecRate = new StringBuilder(videoDQPs.size() * 5);

        // Each string is comma-separated with a trailing comma, one value per sample, e.g.
        // "256,310,".
        // The copies may differ by the one sample the watcher is adding, so only full pairs are read.
        for (int i = 0, size = Math.min(videoDQPs.size(), videoEQPs.size()); i < size; i++) {
            detectedbw.append((int) (videoDQPs.get(i).getStRealTimeBW() / 1000.0)).append(",");
            sendbw.append(videoEQPs.get(i).getUiSendBitrate()).append(",");
            encodebr.append(videoEQPs.get(i).getiEncBitrate()).append(",");
            recvbw.append(videoDQPs.get(i).getUiRecvBitrate()).append(",");
            fps.append(videoEQPs.get(i).getiEncFramerate()).append(",");
            lostrate.append(df.format((videoDQPs.get(i).getRemote_usFractionLost() / 255.0f) * 100)).append(",");
            rtt.append(videoDQPs.get(i).getRemote_iRTT()).append(",");

            refFecRate.append(df.format((videoEQPs.get(i).getUcRefFrameFecRate() / 255.0f) * 100)).append(",");
            nonRefFecRate.append(df.format((videoEQPs.get(i).getUcNonRefFrameFecRate() / 255.0f) * 100)).append(",");
        }

        return new VideoQPTrack(sid, detectedbw.toString(), sendbw.toString(), encodebr.toString(), recvbw.toString(),
                fps.toString(), lostrate.toString(), rtt.toString(), refFecRate.toString(), nonRefFecRate.toString());
    }

    /**
     * Mutable holder of nine per-sample series, each a comma-separated string with a trailing
     * comma in sample order, plus the session id.
     */
    public static final class VideoQPTrack {
        private String sid;

        private String detectedbw;

        private String sendbw;

        private String encodebr;

        private String recvbw;

        private String fps;

        private String lostrate;

        private String rtt;

        private String refFecRate;

        private String nonRefFecRate;

        public VideoQPTrack(String sid, String detectedbw, String sendbw, String encodebr, String recvbw, String fps,
                String lostrate,
                String rtt, String refFecRate, String nonRefFecRate) {
            super();
            this.sid = sid;
            this.detectedbw = detectedbw;
            this.sendbw = sendbw;
            this.encodebr = encodebr;
            this.recvbw = recvbw;
            this.fps = fps;
            this.lostrate = lostrate;
            this.rtt = rtt;

            this.refFecRate = refFecRate;
            this.nonRefFecRate = nonRefFecRate;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getDetectedbw() {
            return detectedbw;
        }

        public void setDetectedbw(String detectedbw) {
            this.detectedbw = detectedbw;
        }

        public String getSendbw() {
            return sendbw;
        }

        public void setSendbw(String sendbw) {
            this.sendbw = sendbw;
        }

        public String getEncodebr() {
            return encodebr;
        }

        public void setEncodebr(String encodebr) {
            this.encodebr = encodebr;
        }

        public String getRecvbw() {
            return recvbw;
        }

        public void setRecvbw(String recvbw) {
            this.recvbw = recvbw;
        }

        public String getFps() {
            return fps;
        }

        public void setFps(String fps) {
            this.fps = fps;
        }

        public String getLostrate() {
            return lostrate;
        }

        public void setLostrate(String lostrate) {
            this.lostrate = lostrate;
        }

        public String getRtt() {
            return rtt;
        }

        public void setRtt(String rtt) {
            this.rtt = rtt;
        }

        public String getRefFecRate() {
            return refFecRate;
        }

        public void setRefFecRate(String refFecRate) {
            this.refFecRate = refFecRate;
        }

        public String getNonRefFecRate() {
            return nonRefFecRate;
        }

        public void setNonRefFecRate(String nonRefFecRate) {
            this.nonRefFecRate = nonRefFecRate;
        }
    }

    // 文件比较器
    private static class FileComparator implements Comparator<File>, Serializable {

        private static final long serialVersionUID = 1L;

        @Override
        public int compare(File lhs, File rhs) {
            return (int) (lhs.lastModified() - rhs.lastModified());
        }

    }

    /**
     * Builds "<sid>_<type>.csv", e.g. "abc_audio.csv"; String.valueOf turns a null sid into the
     * text "null".
     */
    private static synchronized String makeLogFileName(String sid, String type) {
        StringBuilder sb = new StringBuilder(String.valueOf(sid));
        sb.append("_")
                .append(type)
                .append(".csv");
        return sb.toString();
    }

}
