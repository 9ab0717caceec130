/*
 * Adapts the VideoChannel call lifecycle to the TV engine, where one native call starts encoding
 * and decoding together. startDecoder launches both for the ICE media id and stopDecoder stops
 * both. stopCapture ends local render and exits the engine, while the other start and stop hooks
 * succeed or return without doing any work.
 */
package com.huawei.phoneplus.xmpp.call.video;

import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.jingle.JingleSession;
import org.jivesoftware.smackx.jingle.media.PayloadType;
import org.jivesoftware.smackx.jingle.nat.ICEResolver;
import org.jivesoftware.smackx.jingle.nat.TransportCandidate;

public class TVVideoChannel extends VideoChannel {
	private static final String TAG = "TVVideoChannel";
	private final PayloadType payloadType;
	private int mediaId;

	public TVVideoChannel(PayloadType payloadType, TransportCandidate receiver,
			TransportCandidate sender, JingleSession session) {
		super(payloadType, receiver, sender, session);
		// mediaId stays 0 for assistant calls or when the session has no video resolver.
		if (!session.isAssistantCall()) {
			ICEResolver resolver = (ICEResolver) session.getResolver("video");
			if (resolver != null) {
				mediaId = resolver.getMediaId();
			}
		}
		this.payloadType = payloadType;
	}

	public void setEncoderParams() {
		PayloadType.Video video = (PayloadType.Video) payloadType;
		LogUtils.d(TAG, "Selected video codec parameters:=" + video.toString());
		// Integer.valueOf throws NumberFormatException if any of the four parameters is missing or
		// not numeric.
		int remote_width = Integer.valueOf(
				(String) video.getParameters().get("width")).intValue();
		int remote_height = Integer.valueOf(
				(String) video.getParameters().get("height")).intValue();
		int maxfs = Integer.valueOf(
				(String) video.getParameters().get("max-fs")).intValue();
		int maxbr = Integer.valueOf(
				(String) video.getParameters().get("max-br")).intValue();
		// The reset runs when either dimension is within 1280x720, so a 1920x720 remote qualifies;
		// only a remote above both limits, such as 1920x1080, keeps the current settings.
		if ((remote_width <= 1280) || (remote_height <= 720)) {
			LogUtils.d(TAG, "Remote is Phone,reSetEncARSParams");
			TVVideoEngine.reSetEncARSParams(10, maxfs, 150, maxbr);
		}
	}

	public int getVideoQuality() {
		return 3;
	}

	public boolean startEncoder() {
		return true;
	}

	public boolean startDecoder() {
		LogUtils.d(TAG, "startEncoderAndDecoder begin.");
		LogUtils.d(TAG, "startEncoderAndDecoder medidid:" + mediaId);
		TVVideoEngine.startEncoderAndDecoder(mediaId);
		LogUtils.d(TAG, "startEncoderAndDecoder end.");
		return true;
	}

	public boolean startRemoteRender() {
		return true;
	}

	public void stopEncode() {
	}

	public void stopRemoteRender() {
	}

	public void stopDecoder() {
		TVVideoEngine.stopEncoderAndDecoder();
	}

	public void stopCapture() {
		TVVideoEngine.stopLocalRender();
		TVVideoEngine.videoExit();
	}
}
