/*
 * Adapts AudioChannel to the Jingle media-session interface. The constructor builds the channel,
 * startTrasmit starts it and stopTrasmit stops it. initialize, startReceive, setTrasmit and
 * stopReceive have empty bodies, so those two calls are the session's only effect on audio.
 */
package com.huawei.phoneplus.xmpp.call.audio;

import com.huawei.phoneplus.xmpp.call.exception.MediaTransmitException;

import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.jingle.JingleSession;
import org.jivesoftware.smackx.jingle.media.JingleMediaSession;
import org.jivesoftware.smackx.jingle.media.PayloadType;
import org.jivesoftware.smackx.jingle.nat.TransportCandidate;

public class AudioMediaSession extends JingleMediaSession {

    private static final String TAG = "AudioMediaSession";

    private AudioChannel mAudioChannel;

    public AudioMediaSession(PayloadType payloadType, TransportCandidate remote, TransportCandidate local, String mediaLocator,
        JingleSession jingleSession) {
        super(payloadType, remote, local, mediaLocator, jingleSession);
        mAudioChannel = new AudioChannel(payloadType, remote, local, jingleSession);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void startTrasmit() throws MediaTransmitException {
        LogUtils.d(TAG, "startTrasmit begin.");
        if (null != mAudioChannel) {
            // A MediaTransmitException from start propagates to the caller, so the end log is
            // skipped when the start fails.
            mAudioChannel.start();
        }
        LogUtils.d(TAG, "startTrasmit end.");
    }

    @Override
    public void startReceive() {
    }

    @Override
    public void setTrasmit(boolean active) {
    }

    @Override
    public void stopTrasmit() {
        LogUtils.d(TAG, "stopTrasmit begin.");
        if (null != mAudioChannel) {
            mAudioChannel.stop();
            LogUtils.d(TAG, "stopTrasmit.");
        }
        LogUtils.d(TAG, "stopTrasmit end.");
    }

    @Override
    public void stopReceive() {
    }

}
