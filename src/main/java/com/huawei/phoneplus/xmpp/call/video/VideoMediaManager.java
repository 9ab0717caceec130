/*
 * Builds the video payload offers for a Jingle session and creates the media session for a given
 * payload. getPayloads asks one of two video engines for its codec list and keeps only the H264
 * entries. It attaches to each a parameter map from makePayloadParameters, which picks width,
 * height, max frame rate and max bitrate from the CPU type, the user quality setting, the
 * connection type, the CPU frequency and the core count. createMediaSession wraps the payload it
 * receives in a new VideoMediaSession.
 */
package com.huawei.phoneplus.xmpp.call.video;

import android.content.Context;

import com.huawei.phoneplus.xmpp.call.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.jingle.JingleSession;
import org.jivesoftware.smackx.jingle.media.JingleMediaManager;
import org.jivesoftware.smackx.jingle.media.JingleMediaSession;
import org.jivesoftware.smackx.jingle.media.PayloadType;
import org.jivesoftware.smackx.jingle.nat.JingleTransportManager;
import org.jivesoftware.smackx.jingle.nat.TransportCandidate;

/**
 * 视频媒体管理器具体设置视频时的 Payload 类型
 * 
 * 
 */
public class VideoMediaManager extends JingleMediaManager {
	
	private static final String TAG = "VideoMediaManager";
	
	public static final String MEDIA_TYPE = "video";
	public static final String MEDIA_NAME = "video";

	/**
	 * VIDEO_VGA
	 */
	public static final int VIDEO_VGA = 4;
	
	/**
	 * VIDEO_QVGA_3G
	 */
	public static final int VIDEO_QVGA_3G = 1;
	
	/**
	 * VIDEO_QVGA
	 */
	public static final int VIDEO_QVGA = 2;
	
	/**
	 * VIDEO_360P
	 */
	public static final int VIDEO_360P = 3;
	
	/**
	 * VIDEO_720P
	 */
	public static final int VIDEO_720P = 5;
	
	/**
	 * CPU 频率分界线,用于判断设备性能
	 */
	public static final int VIDEO_SEPARATOR_CPU_FREQ = 1200000;

	/**
	 * Used only to read the current connection type while building payload parameters.
	 */
	private final Context mContext;

	public VideoMediaManager(Context context, JingleTransportManager transportManager) {
		super(transportManager, MEDIA_TYPE, MEDIA_NAME);
		mContext = context;
	}

	/**
	 * 视频编解码格式 H.264
	 */
	@Override
	public List<PayloadType> getPayloads() {
		List<PayloadType> payloads = new ArrayList<PayloadType>();
		// The two CPU types tested here take their codec list from TVVideoEngine; every other
		// device uses the other engine.
		int cpuType = DeviceUtil.getCPUType();
		VideoCodec[] codecs = null;
		if (cpuType == DeviceUtil.CPU_TYPE_HI3719C || cpuType == DeviceUtil.CPU_TYPE_HI3719M) {
			codecs = TVVideoEngine.getCodecCapability();
		} else {
			codecs = HuaweiVideoEngine.getCodecCapability();
		}
		LogUtils.d(TAG, "Supported video codecs:" + Arrays.toString(codecs));
		// A null capability list yields an empty payload list rather than an exception.
		if (codecs != null) {
			for (int i = 0; i < codecs.length; i++) {
				VideoCodec codec = codecs[i];
				int payloadType = codec.getPayloadType();
				int sampleRate = codec.getSampleRate();
				String encoding = codec.getCodecName();
				// Codecs with any other name are skipped, so within this class
				// makePayloadParameters is reached only with H264.
				if ("H264".equalsIgnoreCase(encoding)) {
					PayloadType.Video pt = new PayloadType.Video(payloadType, encoding, 1, sampleRate);
					// These device and network readings are taken again for each H264 codec in the
					// list.
					int netType = DeviceUtil.getConnectionType(mContext);
					int cpuFreq = DeviceUtil.getCPUFreq();
					int cpuCoreNum = DeviceUtil.getCPUCoreTotal();
					boolean supportHardCodecs = codec.getisSupportHardCodec();
					LogUtils.d(TAG, "codecName=" + encoding + "supportHardCodecs=" 
							+ supportHardCodecs);
					HashMap<String, String> video_param = makePayloadParameters(encoding, cpuFreq, cpuCoreNum,
							netType, supportHardCodecs);
					pt.setParameters(video_param);
					payloads.add(pt);
				}
			}
		}
		return payloads;
	}
	
	@Override
	public JingleMediaSession createMediaSession(PayloadType payloadType,
			TransportCandidate remote, TransportCandidate local, JingleSession jingleSession) {

	    // The media locator is passed as null; the payload, both transport candidates and the
	    // session are handed on unchanged.
	    return new VideoMediaSession(payloadType, remote, local, null, jingleSession);
	}

	/**
	 * 按编码格式、CPU 性能和网络类型生成视频参数,不支持的格式返回 null
	 */
	private HashMap<String, String> makePayloadParameters(String encoding, int cpuFreq, int cpuCores,
			int connectType, boolean supportHardCodecs) {
		HashMap<String, String> params = new HashMap<String, String>();
		// For the two TV CPU types the values are fixed at 1920 by 1080 with max-fs 20 and max-br
		// 2500, and no view-size keys are added.
		if ("H264".equalsIgnoreCase(encoding)) {
			int cpuType = DeviceUtil.getCPUType();
			if (cpuType == DeviceUtil.CPU_TYPE_HI3719C || cpuType == DeviceUtil.CPU_TYPE_HI3719M) {
				params.put("width", "1920");
				params.put("height", "1080");
				params.put("max-fs", "20");
				params.put("max-br", "2500");
			} else {
				int qualityMode;
				int setVideoMode = DeviceUtil.getVideoQuality();
				LogUtils.d(TAG, "makePayloadParameters settedVideoQuality = " + setVideoMode
						+ ", supportHardCodecs = " + supportHardCodecs);
				// The checks run in order and the first match wins. A 3G connection forces
				// VIDEO_QVGA_3G even when high quality is set; otherwise a high or mid user
				// setting gives VIDEO_720P or VIDEO_VGA. Example: WiFi with a hardware codec,
				// cpuFreq 1200000 and 2 cores reaches VIDEO_360P. Without a hardware codec,
				// cpuFreq must be at least 1400000 on any connection. WiFi with cpuFreq 1000000
				// and 1 core gets VIDEO_QVGA_3G, and anything else falls to VIDEO_QVGA.
				if (connectType == DeviceUtil.CONNECTION_TYPE_3G) {
					qualityMode = VIDEO_QVGA_3G;
				} else if (setVideoMode == DeviceUtil.VIDEO_SUPPORT_QUALITY_HIGH) {
					qualityMode = VIDEO_720P;
				} else if (setVideoMode == DeviceUtil.VIDEO_SUPPORT_QUALITY_MID) {
					qualityMode = VIDEO_VGA;
				} else if ((connectType == DeviceUtil.CONNECTION_TYPE_WIFI && supportHardCodecs && cpuFreq>=VIDEO_SEPARATOR_CPU_FREQ && cpuCores>=2)
						|| (!supportHardCodecs && cpuFreq >= 1400000 && cpuCores >= 2)) {
					qualityMode = VIDEO_360P;
				} else if (connectType == DeviceUtil.CONNECTION_TYPE_WIFI && cpuFreq<VIDEO_SEPARATOR_CPU_FREQ && cpuCores <=1) {
					qualityMode = VIDEO_QVGA_3G;
				} else {
					 qualityMode = VIDEO_QVGA;
				}
				// The engine turns the chosen mode into a concrete size, frame rate and bitrate,
				// so the mode constants must match what getVideoQualityParam accepts.
				VideoQualityParam viqp = HuaweiVideoEngine.getVideoQualityParam(qualityMode);
				params.put("width", String.valueOf(viqp.getImageWidth()));
				params.put("height", String.valueOf(viqp.getImageHeight()));
				params.put("max-fs", String.valueOf(viqp.getMaxFramerate()));
				params.put("max-br", String.valueOf(viqp.getMaxBitrate()));
				int widthView = HuaweiVideoEngine.remoteVideoViewWidth;
				int heightView = HuaweiVideoEngine.remoteVideoViewHeight;
				// Swaps so that view-width is always the larger side; a 720 by 1280 portrait view
				// is sent as 1280 by 720.
				if (widthView < heightView) {
					int tmp = widthView;
					widthView = heightView;
					heightView = tmp;
				}
				params.put("view-width", String.valueOf(widthView));
				params.put("view-height", String.valueOf(heightView));
				LogUtils.d(TAG, "makePayloadParameters local video mode=" + qualityMode + ", width=" + params.get("width")
						+ ", height=" + params.get("height") + ", max-fs=" + params.get("max-fs") + ", max-br=" 
						+ params.get("max-br") + ", view-width=" + params.get("view-width") + ", view-height="
						+ params.get("view-height"));
			}
		} else if ("H263".equalsIgnoreCase(encoding)) {
			// A 2G connection returns null instead of a map. On 3G, and on WiFi or 4G below the
			// CPU separator, the result is 320 by 240 at max-fs 10 and max-br 384; faster devices
			// get 15 and 640. Any other connection type gets an empty map.
			if (connectType == DeviceUtil.CONNECTION_TYPE_2G) {
				params = null;
			} else if (connectType == DeviceUtil.CONNECTION_TYPE_3G) {
				params.put("width", "320");
				params.put("height", "240");
				params.put("max-fs", "10");
				params.put("max-br", "384");
			} else if (connectType == DeviceUtil.CONNECTION_TYPE_WIFI 
					|| connectType == DeviceUtil.CONNECTION_TYPE_4G) {
				if (cpuFreq < VIDEO_SEPARATOR_CPU_FREQ) {
					params.put("width", "320");
					params.put("height", "240");
					params.put("max-fs", "10");
					params.put("max-br", "384");
				} else {
					params.put("width", "320");
					params.put("height", "240");
					params.put("max-fs", "15");
					params.put("max-br", "640");
				}
			}
		} else {
			// Any encoding other than H264 or H263 returns null, so a caller must check before
			// using the map.
			params = null;
		}
		return params;
	}

}
