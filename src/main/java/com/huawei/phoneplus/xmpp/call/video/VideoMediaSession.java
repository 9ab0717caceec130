/*
 * Runs the video part of a Jingle call. The constructor picks TVVideoChannel for the two TV CPU
 * types and VideoChannel otherwise, and the transmit methods drive that channel along with audio
 * engine settings. startTrasmit sets encoder parameters, then starts the decoder, the remote
 * render and the encoder in that order, and finally calls enableNetATE and sets the EC status from
 * the CPU frequency. stopTrasmit stops the channel, turns enableNetATE off and resets the EC
 * status to PC.
 */
package com.huawei.phoneplus.xmpp.call.video;

import com.huawei.phoneplus.xmpp.call.audio.HuaweiAudioEngine;
import com.huawei.phoneplus.xmpp.call.exception.MediaTransmitException;
import com.huawei.phoneplus.xmpp.call.utils.DeviceUtil;

import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.jingle.JingleSession;
import org.jivesoftware.smackx.jingle.media.JingleMediaSession;
import org.jivesoftware.smackx.jingle.media.PayloadType;
import org.jivesoftware.smackx.jingle.nat.TransportCandidate;

public class VideoMediaSession extends JingleMediaSession {
	private final VideoChannel mVideoChannel;
    private static final String TAG = "VideoMediaSession";
    
	public VideoMediaSession(PayloadType payloadType, TransportCandidate remote, TransportCandidate local,
			String mediaLocator, JingleSession jingleSession) {
		super(payloadType, mediaLocator, jingleSession);
		int cpuType = DeviceUtil.getCPUType();
		if(cpuType == DeviceUtil.CPU_TYPE_HI3719C || cpuType == DeviceUtil.CPU_TYPE_HI3719M){
		    this.mVideoChannel = new TVVideoChannel(payloadType, remote, local, jingleSession);
		    // remote is dereferenced here, so it must be non-null on the TV path.
		    LogUtils.d(TAG, "VideoMediaSession the remote info:" + remote.getIp() + remote.getLocalIp());
		}else{
		    this.mVideoChannel = new VideoChannel(payloadType, remote, local, jingleSession);
		}
	}

	public void initialize() {

	}

	public void startTrasmit() throws MediaTransmitException {
		LogUtils.d(TAG, "startTrasmit begin.");
		int localNetType = DeviceUtil.getConnectionType(jingleSession.getContext());
		int remoteNetType = jingleSession.getRemoteNetworkType();
		
		// Network types go to the video engine only on non-TV devices. setEncoderParams runs
		// before any start call so the encoder starts with those parameters.
		if (DeviceUtil.getCPUType() != DeviceUtil.CPU_TYPE_HI3719C && DeviceUtil.getCPUType() != DeviceUtil.CPU_TYPE_HI3719M)
		{
		    HuaweiVideoEngine.setNetworkType(localNetType, remoteNetType);
		}
		mVideoChannel.setEncoderParams();

		// A decoder or remote-render failure throws MediaTransmitException before enableNetATE or
		// the EC status is touched.
		if (!mVideoChannel.startDecoder()) {
			LogUtils.e(TAG, "Start decoder failed");
			throw new MediaTransmitException("Start decoder failed");
		}

		if (!mVideoChannel.startRemoteRender()) {
			LogUtils.e(TAG, "Start remote render");
			throw new MediaTransmitException("Start remote render");
		}

		// an encoder failure is only logged; the call goes on
		if (!mVideoChannel.startEncoder()) {
			LogUtils.e(TAG, "Start encoder failed");
		}
		// The smaller of the local and remote network type codes goes to the audio engine;
		// stopTrasmit recomputes it the same way to switch it off.
		int NetType = Math.min(localNetType, remoteNetType);
		HuaweiAudioEngine.enableNetATE(NetType, true);
		int cpuFreq = DeviceUtil.getCPUFreq();
		
		// Below the 1200000 separator the mobile EC status is used; at or above it, the PC status.
		if (cpuFreq < VideoMediaManager.VIDEO_SEPARATOR_CPU_FREQ)
		{
		    LogUtils.d(TAG, "cpu freq < 1.2GHz, set ec status to be mobile");
		    HuaweiAudioEngine.setECStatus(HuaweiAudioEngine.HME_EC_STATUS_MOBILE);
		}
		else
		{
		    LogUtils.d(TAG, "cpu freq >= 1.2GHz, set ec status to be pc");
		    HuaweiAudioEngine.setECStatus(HuaweiAudioEngine.HME_EC_STATUS_PC);
		}
		LogUtils.d(TAG, "startTrasmit end.");
	}

	public void startReceive() {
	}

	@Override
	public void setTrasmit(boolean b) {
			
	}

	public void stopTrasmit() {
		LogUtils.d(TAG, "stopTrasmit begin.");
		// If one stop call throws, the remaining stops in this block are skipped, but stopCapture
		// in finally still runs.
		try {
			mVideoChannel.stopRemoteRender();
			mVideoChannel.stopDecoder();
			mVideoChannel.stopEncode();
		} catch (Exception e) {
			LogUtils.e(TAG, "exception when stop trasmit", e);
		} finally {
			mVideoChannel.stopCapture();
		}
		int localNetType = DeviceUtil.getConnectionType(jingleSession.getContext());
		int remoteNetType = jingleSession.getRemoteNetworkType();
		int NetType = Math.min(localNetType, remoteNetType);
		HuaweiAudioEngine.enableNetATE(NetType, false);
		// The EC status is reset to PC whatever the CPU frequency, matching the higher-frequency
		// branch in startTrasmit.
		HuaweiAudioEngine.setECStatus(HuaweiAudioEngine.HME_EC_STATUS_PC);
		LogUtils.d(TAG, "stopTrasmit end.");
	}

	public void stopReceive() {
	}
}
