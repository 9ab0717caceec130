/*
 * Starts and stops one call's audio stream through static HuaweiAudioEngine calls. The constructor
 * picks the transport. An assistant call keeps the given local and remote candidates for a start
 * by address and port. Any other call reads a media id from the session's "audio" ICE resolver.
 * start first applies voice-processing settings in initParams, then passes the codec name and the
 * smaller of the local and remote network types to the engine; stop calls the engine's stop.
 */
package com.huawei.phoneplus.xmpp.call.audio;

import android.content.Context;
import android.media.AudioManager;

import com.huawei.phoneplus.xmpp.call.exception.MediaTransmitException;
import com.huawei.phoneplus.xmpp.call.utils.DeviceUtil;

import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.jingle.JingleSession;
import org.jivesoftware.smackx.jingle.media.PayloadType;
import org.jivesoftware.smackx.jingle.nat.ICEResolver;
import org.jivesoftware.smackx.jingle.nat.TransportCandidate;

public class AudioChannel {
    private static final String TAG = "AudioChannel";
    private TransportCandidate remote;
    private TransportCandidate local;
    private final PayloadType payloadType;
    private final JingleSession jingleSession;
    private int mediaId;
    /**
     * Starts true and is cleared only for an assistant call; start uses it to choose between
     * startViaICE and the address-based start.
     */
    private boolean viaICE = true;

    /**
     * remote and local are stored only on the assistant-call path and stay null otherwise, so the
     * ICE branch of start must not read them.
     */
    public AudioChannel(PayloadType payloadType, TransportCandidate remote, TransportCandidate local,
        JingleSession jingleSession) {
        if (jingleSession.isAssistantCall()) {
            this.remote = remote;
            this.local = local;
            this.viaICE = false;
        } else {
            ICEResolver resolver = (ICEResolver)jingleSession.getResolver("audio");
            if (resolver != null) {
                mediaId = resolver.getMediaId();
                viaICE = true;
            }
        }
        this.jingleSession = jingleSession;
        this.payloadType = payloadType;
    }

    public void start() throws MediaTransmitException {
        // Runs outside the try block, so the voice-processing setup happens before any engine
        // start, and an exception it throws reaches the caller without being logged here.
        initParams();
        try {
            String codecName = payloadType.getName();
            int localNetworkType = DeviceUtil.getConnectionType(jingleSession.getContext());
            int remoteNetworkType = jingleSession.getRemoteNetworkType();
            // The lower of the two numbers wins; for example, local 3 and remote 1 give 1.
            int networkType = Math.min(localNetworkType, remoteNetworkType);
            if (viaICE) {
                boolean result = HuaweiAudioEngine.startViaICE(mediaId, codecName, networkType);
                if (!result) {
                    throw new MediaTransmitException("Start audio trasmit failed");
                }
            } else {
                boolean result = HuaweiAudioEngine.start(local.getIp(), local.getPort(), remote.getIp(),
                    remote.getPort(), codecName, networkType);
                if (!result) {
                    throw new MediaTransmitException("Start audio trasmit failed");
                }
            }
            LogUtils.d(TAG, "Selected audio codec parameters:" + payloadType.toString());
        } catch (MediaTransmitException e) {
            throw e;
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception occured when start media engine.", e);
        }
    }

    public void stop() {
        // No media id or candidate is passed, so the call is the same whichever start path was
        // used.
        HuaweiAudioEngine.stop();
    }

    /**
     * Both branches set the same four things: the engine's echo-cancel status, its AGC and NR
     * levels, and the AUDIENCE_VOIP platform parameter. The first branch runs when
     * modeAudienceVoip is 1, or when it is -1 and isSupportVoip3A returns true; any other value
     * takes the software branch.
     */
    private void initParams() {
        AudioManager audioManager = (AudioManager)jingleSession.getContext().getSystemService(Context.AUDIO_SERVICE);
        if ((HuaweiAudioEngine.modeAudienceVoip == -1 && HuaweiAudioEngine.isSupportVoip3A())
            || HuaweiAudioEngine.modeAudienceVoip == 1) {
            LogUtils.d(TAG, "Audience VQE will be used");
            HuaweiAudioEngine.setECStatus(HuaweiAudioEngine.HME_EC_STATUS_DISABLE);
            HuaweiAudioEngine.setAGC(0);
            HuaweiAudioEngine.setNR(0);
            audioManager.setParameters("AUDIENCE_VOIP=on");
        } else {
            LogUtils.d(TAG, "Software VQE will be used");
            audioManager.setParameters("AUDIENCE_VOIP=off");
            HuaweiAudioEngine.setECStatus(HuaweiAudioEngine.HME_EC_STATUS_PC);
            HuaweiAudioEngine.setAGC(1);
            HuaweiAudioEngine.setNR(3);
        }
    }
}
