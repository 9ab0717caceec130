/*
 * Sets up the video engine for one Jingle call and runs it. The constructor picks the transport
 * mode from the session. setEncoderParams turns the negotiated video payload type into encoder
 * settings and passes them to the engine in a single call. The start and stop methods forward to
 * static engine calls. For H264, settings come from matching the offer's width, height, max-br and
 * max-fs against the engine's quality presets; for H263, they come from the network type and CPU
 * frequency. startDecoder reads the project type from the engine's static encodeParam, not from
 * this object.
 */
package com.huawei.phoneplus.xmpp.call.video;

import com.huawei.phoneplus.xmpp.call.utils.DeviceUtil;

import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.jingle.JingleSession;
import org.jivesoftware.smackx.jingle.media.PayloadType;
import org.jivesoftware.smackx.jingle.nat.ICEResolver;
import org.jivesoftware.smackx.jingle.nat.TransportCandidate;

public class VideoChannel {

    private static final String TAG = "VideoChannel";
    private TransportCandidate local;
    private TransportCandidate remote;
    private final PayloadType payloadType;
    private JingleSession jingleSession = null;
    /**
     * ICE media id that startEncoder passes to the engine; it stays 0 for assistant calls or when
     * the session has no "video" resolver.
     */
    private int mediaId;
    private boolean viaICE = true;

    /**
     * jingleSession must not be null because it is used at once. Assistant calls keep the given
     * candidates and clear viaICE. Other calls take the media id from the session's "video"
     * resolver, which must be an ICEResolver or the cast throws ClassCastException.
     */
    public VideoChannel(PayloadType payloadType, TransportCandidate remote, TransportCandidate local, JingleSession jingleSession) {
        // Setup transport resolver
        if (jingleSession.isAssistantCall()) {
            // assistant transport resolver
            this.remote = remote;
            this.local = local;
            viaICE = false;
        } else {
            ICEResolver resolver = (ICEResolver) (jingleSession.getResolver("video"));
            if (resolver != null) {
                mediaId = resolver.getMediaId();
                viaICE = true;
            }
        }
        this.jingleSession = jingleSession;
        this.payloadType = payloadType;
        this.init();
    }

    private void init() {
    }

    public void setEncoderParams() {
        // The cast throws ClassCastException unless the payload is a video payload type. All four
        // parameters below must be present and numeric, since Integer.valueOf throws
        // NumberFormatException for null or non-numeric text.
        PayloadType.Video pt = (PayloadType.Video) this.payloadType;
        String codecName = pt.getName();
        int payloadTypeId = pt.getId();
        int width = Integer.valueOf((String) pt.getParameters().get("width")).intValue();
        int height = Integer.valueOf((String) pt.getParameters().get("height")).intValue();
        int maxFrameRate = Integer.valueOf((String) pt.getParameters().get("max-fs")).intValue();
        int maxBitRate = Integer.valueOf((String) pt.getParameters().get("max-br")).intValue();
        LogUtils.d(TAG, "Selected video codec parameters:=" + pt.toString());

        // netType and cpuFreq are used only by the H263 branch.
        int netType = DeviceUtil.getConnectionType(jingleSession.getContext());
        int cpuFreq = DeviceUtil.getCPUFreq();
        // For a codec that is neither H264 nor H263 these stay 0, videoQuality stays 1 and width
        // and height stay as offered. For H263, minFramerate stays 0.
        int initFrameRate = 0;
        int initBitRate = 0;
        int minBitRate = 0;
        int minFramerate = 0;
        int videoQuality = 1;

        VideoQualityParam videoQualityParam3G = HuaweiVideoEngine.getVideoQualityParam(VideoMediaManager.VIDEO_QVGA_3G);
        VideoQualityParam videoQualityParamQVGA = HuaweiVideoEngine.getVideoQualityParam(VideoMediaManager.VIDEO_QVGA);
        VideoQualityParam videoQualityParam360P = HuaweiVideoEngine.getVideoQualityParam(VideoMediaManager.VIDEO_360P);
        VideoQualityParam videoQualityParamVGA = HuaweiVideoEngine.getVideoQualityParam(VideoMediaManager.VIDEO_VGA);
        VideoQualityParam videoQualityParam720P = HuaweiVideoEngine.getVideoQualityParam(VideoMediaManager.VIDEO_720P);
        // Fallback preset used when no exact match is found or the codec is not H264; it also
        // drives the height-based choices further down.
        VideoQualityParam selectedVideoQualityParam = videoQualityParam3G;

        // A preset is chosen only if all four negotiated values equal the preset's exactly, tried
        // from 720P down to QVGA. For example, an offer whose size matches the VGA preset but
        // whose max-br differs falls through, and ends at the 3G preset if nothing else matches.
        if ("H264".equalsIgnoreCase(codecName)) {
            //选取视频模式
            if ((maxBitRate == videoQualityParam720P.getMaxBitrate()) && (width == videoQualityParam720P.getImageWidth())
                    && (height == videoQualityParam720P.getImageHeight())
                    && (maxFrameRate == videoQualityParam720P.getMaxFramerate())) {
                videoQuality = 3;
                selectedVideoQualityParam = videoQualityParam720P;
                LogUtils.d(TAG, "selected video mode=5");
            } else if ((maxBitRate == videoQualityParamVGA.getMaxBitrate())
                    && (width == videoQualityParamVGA.getImageWidth())
                    && (height == videoQualityParamVGA.getImageHeight())
                    && (maxFrameRate == videoQualityParamVGA.getMaxFramerate())) {
                videoQuality = 2;
                selectedVideoQualityParam = videoQualityParamVGA;
                LogUtils.d(TAG, "selected video mode=4");
            } else if ((maxBitRate == videoQualityParam360P.getMaxBitrate())
                    && (width == videoQualityParam360P.getImageWidth())
                    && (height == videoQualityParam360P.getImageHeight())
                    && (maxFrameRate == videoQualityParam360P.getMaxFramerate())) {
                videoQuality = 1;
                selectedVideoQualityParam = videoQualityParam360P;
                LogUtils.d(TAG, "selected video mode=3");
            } else if ((maxBitRate == videoQualityParamQVGA.getMaxBitrate())
                    && (width == videoQualityParamQVGA.getImageWidth())
                    && (height == videoQualityParamQVGA.getImageHeight())
                    && (maxFrameRate == videoQualityParamQVGA.getMaxFramerate())) {
                videoQuality = 1;
                selectedVideoQualityParam = videoQualityParamQVGA;
                LogUtils.d(TAG, "selected video mode=2");
            } else {
                //as default configuration
                videoQuality = 1;
                selectedVideoQualityParam = videoQualityParam3G;
                LogUtils.d(TAG, "selected video mode=1");
            }

            //重新设置编码分辨率
            int remote_width = jingleSession.getRemoteViewWidth();
            int remote_height = jingleSession.getRemoteViewHeight();

            LogUtils.d(TAG, "Selected video encoder parameters: remote_width=" + remote_width + ", remote_height=" + remote_height);
            // Crops the encode size to the remote view's aspect ratio, keeping one side fixed;
            // skipped while the remote size is zero or negative. For example, 640x480 with a
            // 1280x720 view: 1.333 < 1.778, so height = (int)(640/1.778) = 360. With a 720x1280
            // view: 1.333 >= 0.5625, so width = (int)(480*0.5625) = 270.
            if (remote_width > 0 && remote_height > 0) {
                float src_ratio = (float) width / height;
                float remote_ratio = (float) remote_width / remote_height;
                if (src_ratio < remote_ratio) {
                    height = (int) (width / remote_ratio);
                } else {
                    width = (int) (height * remote_ratio);
                }
            }
            // Rounds odd sizes up to even, e.g. 320x240 cropped to a 720x1280 view gives width
            // 135, which is sent as 136; this only happens for H264.
            if (width % 2 != 0) {
                width++;
            }
            if (height % 2 != 0) {
                height++;
            }
            // Start values and floors come from the selected preset, while max-br and max-fs keep
            // the values from the offer.
            initFrameRate = selectedVideoQualityParam.getInitFramerate();
            minFramerate = selectedVideoQualityParam.getMinFramerate();
            initBitRate = selectedVideoQualityParam.getInitBitrate();
            minBitRate = selectedVideoQualityParam.getMinBitrate();
        } else if ("H263".equalsIgnoreCase(codecName)) {
            // H263 uses fixed values per network type; any network type other than 3G, Wi-Fi or 4G
            // leaves them all at 0.
            if (netType == DeviceUtil.CONNECTION_TYPE_3G) {
                initFrameRate = 5;
                initBitRate = 128;
                minBitRate = 64;
            } else if ((netType == DeviceUtil.CONNECTION_TYPE_WIFI) || (netType == DeviceUtil.CONNECTION_TYPE_4G)) {
                // Below the CPU frequency threshold, Wi-Fi and 4G get the same settings as 3G.
                if (cpuFreq < VideoMediaManager.VIDEO_SEPARATOR_CPU_FREQ) {
                    initFrameRate = 5;
                    initBitRate = 128;
                    minBitRate = 64;
                } else {
                    initFrameRate = 7;
                    initBitRate = 192;
                    minBitRate = 64;
                }

            }
        }

        LogUtils.d(TAG, "Selected video encoder parameters: " +
                "videoQuality=" + videoQuality + ", widht=" + width + ", height=" + height +
                ", max-br=" + maxBitRate + ", min-br=" + minBitRate + ", init-br=" + initBitRate +
                ", max-fps=" + maxFrameRate + ", init-fps=" + initFrameRate + ", min-fps=" + minFramerate);

        HuaweiVideoEngine.EncodeParam encodeParam = new HuaweiVideoEngine.EncodeParam();
        encodeParam.codecName = codecName;
        encodeParam.payloadType = payloadTypeId;
        encodeParam.videoQuality = videoQuality;

        encodeParam.codecProjectType = 1;

        // An engine default of 0 or 1 wins. Any other default lets the selected preset's height
        // decide: 0 up to 240 lines, 1 above. The test uses the preset's height, not the cropped
        // encode height.
        if (HuaweiVideoEngine.defaultCodecProjectType == 1
                || HuaweiVideoEngine.defaultCodecProjectType == 0) {
            encodeParam.codecProjectType = HuaweiVideoEngine.defaultCodecProjectType;
        } else {
            if (selectedVideoQualityParam.getImageHeight() <= 240) {
                encodeParam.codecProjectType = 0;
            } else {
                encodeParam.codecProjectType = 1;
            }
        }

        // The same 240-line test on the preset turns frame-size control off for small presets and
        // on for larger ones.
        if (selectedVideoQualityParam.getImageHeight() <= 240) {
            encodeParam.arsCtrlFrameSizeEnabled = false;
        } else {
            encodeParam.arsCtrlFrameSizeEnabled = true;
        }

        // An engine value of -1 lets the preset height choose 0 or 2; any other engine value is
        // copied as is.
        if (HuaweiVideoEngine.resizeAlgorithm == -1) {
            if (selectedVideoQualityParam.getImageHeight() <= 240) {
                encodeParam.resizeAlgorithm = 0;
            } else {
                encodeParam.resizeAlgorithm = 2;
            }
        } else {
            encodeParam.resizeAlgorithm = HuaweiVideoEngine.resizeAlgorithm;
        }
        encodeParam.width = width;
        encodeParam.height = height;

        encodeParam.initFrameRate = initFrameRate;
        encodeParam.minFramerate = minFramerate;
        // A user setting replaces the offer's max-fs only within 1 to 30, so 0 or 60 keeps the
        // negotiated value.
        int uiSettingMaxFramRate = HuaweiVideoEngine.getMaxFramRate();
        if (uiSettingMaxFramRate > 0 && uiSettingMaxFramRate <= 30) {
			encodeParam.maxFrameRate = uiSettingMaxFramRate;
		} else {
			encodeParam.maxFrameRate = maxFrameRate;
		}
	

        encodeParam.initBitRate = initBitRate;
        encodeParam.minBitRate = minBitRate;
        // Any positive user bit rate replaces max-br, with no upper bound.
        int uiSettingMaxBitRate = HuaweiVideoEngine.getMaxBitRate();
        if (uiSettingMaxBitRate > 0) {
			encodeParam.maxBitRate = uiSettingMaxBitRate;
		} else {
			encodeParam.maxBitRate = maxBitRate;
		}
		

        // fecMethod 3 needs compareJingleVersion to rank the remote version at or above "1.0.2"
        // and also "1.0.4" at or above "1.0.2"; if either comparison is negative, 1 is used.
        if (jingleSession.compareJingleVersion(jingleSession.getRemoteJingleVersion(), "1.0.2") >= 0 && jingleSession.compareJingleVersion("1.0.4", "1.0.2") >= 0) {
            encodeParam.fecMethod = 3;
        } else {
            encodeParam.fecMethod = 1;
        }

        // Nothing computed here is kept on this object; the engine receives it all in this call.
        HuaweiVideoEngine.setEncoderParam(encodeParam);
    }

    /**
     * True only when the engine returns 0. It uses the resolver's media id, or 0 if none was set.
     */
    public boolean startEncoder() {
        return HuaweiVideoEngine.startVideoEncoder(this.mediaId) == 0 ? true : false;
    }

    public boolean startDecoder() {
        // The project type is read from the engine's static encodeParam, so the decoder follows
        // whatever encoder parameters the engine holds at this point.
        HuaweiVideoEngine.setDecodeCodecParam(payloadType.getName(), payloadType.getId(), HuaweiVideoEngine.encodeParam.codecProjectType);
        return HuaweiVideoEngine.startVideoDecoder() == 0 ? true : false;
    }

    public boolean startRemoteRender() {
        return HuaweiVideoEngine.startVideoRender() == 0 ? true : false;
    }


    /**
     * The stop methods forward to the engine and return nothing, so no result reaches the caller.
     */
    public void stopEncode() {
        HuaweiVideoEngine.stopVideoEncoder();
    }

    public void stopRemoteRender() {
        HuaweiVideoEngine.stopVideoRender();
    }

    public void stopDecoder() {
        HuaweiVideoEngine.stopVideoDecoder();
    }

    public void stopCapture() {
        HuaweiVideoEngine.stopVideoCapture();
    }
}
