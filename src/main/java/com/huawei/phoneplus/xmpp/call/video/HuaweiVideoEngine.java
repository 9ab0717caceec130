/*
 * Exposes a native video engine to Java through static methods and shared static state.
 * loadLibrary must succeed before any native method is called. After that, init_if maps the
 * caller's log level, passes a start image path to the native init and creates the channel.
 * getCaptureParam chooses the capture size from the native video quality, the first reported
 * codec's hardware flag, and the CPU frequency and core count. The synchronized start and stop
 * wrappers forward to native calls and turn a native -1 into failure; successful capture starts,
 * camera switches and each encoder setup record their parameters in the public static fields
 * captureParam and encodeParam.
 */
package com.huawei.phoneplus.xmpp.call.video;

import android.content.Context;
import android.view.SurfaceView;

import com.huawei.phoneplus.xmpp.call.IVideoEventListener;
import com.huawei.phoneplus.xmpp.call.utils.DeviceUtil;

import java.io.File;

import org.jivesoftware.smack.util.LogUtils;

/**
 * 华为视频引擎封装类
 * 
 */
public final class HuaweiVideoEngine {
	/**
	 * 软件编码
	 */
	public static final int VIDEO_SOFTWARE_CODEC = 0;

	/**
	 * 硬件编码
	 */
	public static final int VIDEO_HARDWARE_CODEC = 1;

	/**
	 * 设置日志级别为错误
	 */
	public static final int LOG_LEVEL_ERROR = 0;

	/**
	 * 设置日志级别为警告
	 */
	public static final int LOG_LEVEL_WARNING = 1;

	/**
	 * 设置日志级别为信息
	 */
	public static final int LOG_LEVEL_INFO = 2;

	/**
	 * 设置日志级别为调试
	 */
	public static final int LOG_LEVEL_DEBUG = 3;

	/**
	 * The other levels run from ERROR at 0 up to DEBUG at 3, and this value sits below that range;
	 * init_if passes it for any caller level outside 1 to 4.
	 */
	public static final int LOG_LEVEL_NONE = -1;

	private static final String TAG = "HuaweiVideoEngine";

	/**
	 * Parameters of the last capture that startVideoCapture or switchVideoCamera started
	 * successfully; null until then, and a failed start leaves the previous value in place.
	 */
	public static CaptureParam captureParam;

	/**
	 * Last object handed to setEncoderParam; the reference itself is stored, so later changes to
	 * that object show here.
	 */
	public static EncodeParam encodeParam;

	/**
	 * Written, together with the height, only by setRenderViewSize.
	 */
	public static int remoteVideoViewWidth = 0;

	public static int remoteVideoViewHeight = 0;

	public static int resizeAlgorithm = -1;

	/**
	 * Held only here; setMaxBitRate and setMaxFramRate write and log these values, and the getters
	 * return 0 until they are set.
	 */
	private static int maxBitRate = 0;

	private static int maxFramRate = 0;

	/**
	 * arsEnabled, the three ars control flags below and fecMethod are copied into each EncodeParam
	 * by its field initializers when it is constructed, so changing them affects only EncodeParam
	 * objects created afterwards.
	 */
	public static boolean arsEnabled = true;

	public static boolean arsCtrlFrameSizeEnabled = false;

	public static boolean arsCtrlFrameRateEnabled = true;

	public static boolean arsCtrlFecEnabled = true;

	public static int fecMethod = 3;

	public static int defaultCodecProjectType = -1;

	public static String ctrl = null;

	public static int getMaxBitRate() {
		return maxBitRate;
	}

	public static void setMaxBitRate(int bitRate) {
		maxBitRate = bitRate;
		LogUtils.d(TAG, "setMaxBitRate: " + bitRate);
	}

	public static int getMaxFramRate() {
		return maxFramRate;
	}

	public static void setMaxFramRate(int framRate) {
		maxFramRate = framRate;
		LogUtils.d(TAG, "setMaxFramRate: " + framRate);
	}

	public static void setDefaultCodecProjectType(int type) {
		defaultCodecProjectType = type;
	}

	/**
	 * 用于加载视频相关的Native JNI库。加载顺序是从私有目录中,然后从/system为根的路径中以及java.library.path中加载。
	 * 
	 * @param context
	 *            Android的上下文句柄。
	 * @return 0代表成功，-1代表失败。
	 */
	public static int loadLibrary(Context context) {
		// iLoaded stays -1 unless a stage loads both libraries; bSuccess lets the later fallback
		// stages skip once an earlier one has succeeded.
		int iLoaded = -1;
		boolean bSuccess = false;
		boolean hasNeon = DeviceUtil.isSupportNeon();
		String libPath = context.getApplicationInfo().dataDir + "/lib";
		// When DeviceUtil reports no NEON support, no load is attempted and -1 is returned, so
		// none of the native methods can be used.
		if (!hasNeon) {
			LogUtils.e(TAG, "neon feature is unsupported.");
		} else {
			try {
				// First stage loads from the app's data directory plus /lib; Throwable is caught,
				// so a missing file or UnsatisfiedLinkError moves on to the next stage, and if
				// only the first library loaded, the next stage tries both again.
				if (!bSuccess) {
					System.load(libPath + "/libHME-Video.so");
					System.load(libPath + "/libHuaweiVideoEngine.so");
					iLoaded = 0;
					bSuccess = true;
				}
			} catch (Throwable e) {
				LogUtils.e(TAG, "error when load library", e);
			}

			// Second stage uses absolute paths under /system/lib.
			try {
				if (!bSuccess) {
					System.load("/system/lib" + "/libHME-Video.so");
					System.load("/system/lib" + "/libHuaweiVideoEngine.so");
					iLoaded = 0;
					bSuccess = true;
				}
			} catch (Throwable e) {
				LogUtils.e(TAG, "error when load library", e);
			}

			// Last stage resolves plain library names through System.loadLibrary and
			// java.library.path; nothing follows it, so only iLoaded records success.
			try {
				if (!bSuccess) {
					System.loadLibrary("HME-Video");
					System.loadLibrary("HuaweiVideoEngine");
					iLoaded = 0;
				}
			} catch (Throwable e) {
				LogUtils.e(TAG, "error when load library", e);
			}
		}

		return iLoaded;
	}

	/**
	 * 停止视频捕获。
	 */
	public static synchronized void stopVideoCapture() {
		stopCapture();
	}

	/**
	 * HIGH quality gives 1280x720 and MID gives 640x480; any other value starts at 320x240 and may
	 * be raised, and fps keeps CaptureParam's default of 30.
	 */
	public static CaptureParam getCaptureParam(int cameraId, int videoQuality) {
		CaptureParam param = new CaptureParam();
		param.cameraId = cameraId;
		if (videoQuality == DeviceUtil.VIDEO_SUPPORT_QUALITY_HIGH) {
			param.width = 1280;
			param.height = 720;
		} else if (videoQuality == DeviceUtil.VIDEO_SUPPORT_QUALITY_MID) {
			param.width = 640;
			param.height = 480;
		} else {
			param.width = 320;
			param.height = 240;

			// getCodecCapability returns null when NEON is missing or the native query throws, and
			// hardware support then counts as absent; only codecs[0] is consulted.
			boolean bIsSupportHardCodecs = false;
			int cpuFreq = DeviceUtil.getCPUFreq();
			int cpuCoreNum = DeviceUtil.getCPUCoreTotal();
			VideoCodec[] codecs = HuaweiVideoEngine.getCodecCapability();
			if ((codecs != null) && (codecs.length > 0)) {
				VideoCodec h264Codec = codecs[0];
				bIsSupportHardCodecs = h264Codec.getisSupportHardCodec();
			}

			// Two mutually exclusive upgrades to 640x480 both need at least two cores: with
			// hardware codec support the CPU frequency must reach
			// VideoMediaManager.VIDEO_SEPARATOR_CPU_FREQ, and without it 1400000. Example: no
			// hardware codec, cpuFreq 1400000 and 2 cores gives 640x480, while the same device
			// with 1 core stays at 320x240.
			if (bIsSupportHardCodecs && (cpuFreq >= VideoMediaManager.VIDEO_SEPARATOR_CPU_FREQ)
					&& (cpuCoreNum >= 2)) {
				param.width = 640;
				param.height = 480;
			}
			if ((!bIsSupportHardCodecs) && (cpuFreq >= 1400000)
					&& (cpuCoreNum >= 2)) {
				param.width = 640;
				param.height = 480;
			}
		}
		return param;
	}

	/**
	 * Sizes the capture from the engine's current video quality, then delegates to the
	 * four-argument overload so the same checks and bookkeeping apply.
	 */
	public static synchronized int startVideoCapture(int cameraID) {
		int videoQuality = getVideoQuality();
		CaptureParam captureParam = getCaptureParam(cameraID, videoQuality);
		return startVideoCapture(cameraID, captureParam.width,
				captureParam.height, captureParam.fps);
	}

	/**
	 * 启动指定相机的视频捕获。
	 * 
	 * @param cameraID
	 *            指定的相机序号。
	 * @param width
	 *            视频的宽度。
	 * @param height
	 *            视频的高度。
	 * @param fps
	 *            视频一秒内的编码帧数。
	 * @return -1表示失败，0表示成功。
	 */
	public static synchronized int startVideoCapture(int cameraID, int width,
			int height, int fps) {
		// Fails without calling startCapture when no capture device is reported; only a
		// startCapture result of exactly -1 counts as failure.
		if ((getCaptureDeviceCount() == 0)
				|| (startCapture(cameraID, width, height, fps) == -1))
			return -1;

		// A fresh object is recorded instead of the previous one being changed, so holders of the
		// old captureParam reference keep the old values.
		CaptureParam c = new CaptureParam();
		c.cameraId = cameraID;
		c.width = width;
		c.height = height;
		c.fps = fps;
		captureParam = c;
		return 0;
	}

	/**
	 * 启动视频渲染。
	 * 
	 * @return -1表示失败，0表示成功。
	 */
	public static synchronized int startVideoRender() {
		// Any native value other than -1 is reported as 0.
		return startRender() == -1 ? -1 : 0;
	}

	/**
	 * 停止视频渲染。
	 */
	public static synchronized void stopVideoRender() {
		stopRender();
	}

	/**
	 * 启动视频解码器。
	 * 
	 * @return -1表示失败，0表示成功。
	 */
	public static synchronized int startVideoDecoder() {
		return startDecoder() == -1 ? -1 : 0;
	}

	/**
	 * 停止视频解码器。
	 */
	public static synchronized void stopVideoDecoder() {
		stopDecoder();
	}

	/**
	 * Same mapping from -1 to failure as the other start wrappers; videoChannelId is passed
	 * through unchanged.
	 */
	public static synchronized int startVideoEncoder(int videoChannelId) {
		return startEncoder(videoChannelId) == -1 ? -1 : 0;
	}

	/**
	 * 停止视频编码器。
	 */
	public static synchronized void stopVideoEncoder() {
		stopEncoder();
	}

	/**
	 * Uses getCaptureParam just as startVideoCapture does, so a switched camera gets the size rule
	 * for the current quality.
	 */
	public static synchronized int switchVideoCamera(int cameraId) {
		int videoQuality = getVideoQuality();
		CaptureParam param = getCaptureParam(cameraId, videoQuality);
		return switchVideoCamera(cameraId, param.width, param.height, param.fps);
	}

	/**
	 * 切换摄像头。
	 * 
	 * @param cameraId
	 *            指定的相机序号。
	 * @param width
	 *            视频宽度。
	 * @param height
	 *            视频高度。
	 * @param fps
	 *            视频的帧率。
	 * @return -1表示失败，0表示成功。
	 */
	public static synchronized int switchVideoCamera(int cameraId, int width,
			int height, int fps) {
		// Unlike startVideoCapture, there is no capture device count check before the native
		// switch.
		if (switchCamera(cameraId, width, height, fps) == -1)
			return -1;
		CaptureParam param = new CaptureParam();
		param.cameraId = cameraId;
		param.width = width;
		param.height = height;
		param.fps = fps;
		captureParam = param;
		return 0;
	}

	/**
	 * 设置编码器初始化参数。
	 */
	private static native int setEncodeCodecParam(String codecName,
			int payLoad, int width, int height, int initFrameRate,
			int maxFrameRate, int initBitRate, int minBitRate, int maxBitRate,
			int minFramerate, int codecProjectType, int resizeAlgorithm,
			boolean arsEnabled, boolean arsCtrlFrameSizeEnabled,
			boolean arsCtrlFrameRateEnabled, boolean arsCtrlFecEnabled,
			int protectionType, int fecMethod);

	/**
	 * 初始化视频引擎并创建通道。
	 * 
	 * @param context
	 *            用户APP的上下文Activity。
	 * @param logDir
	 *            日志将创建在该目录下。
	 * @param logLevel
	 *            日志的输出级别（1到4，其他值表示不输出日志）。
	 * @return -1表示失败，0表示成功。
	 */
	public static int init_if(final Context context, String logDir, int logLevel) {
		// Caller levels run the opposite way to the engine constants: 1 maps to DEBUG (3), 2 to
		// INFO (2), 3 to WARNING (1), 4 to ERROR (0), and anything else, such as 0 or 5, to NONE
		// (-1).
		int huaweiLogLevel = -1;
		if (logLevel == 1) {
			huaweiLogLevel = HuaweiVideoEngine.LOG_LEVEL_DEBUG;
		} else if (logLevel == 2) {
			huaweiLogLevel = HuaweiVideoEngine.LOG_LEVEL_INFO;
		} else if (logLevel == 3) {
			huaweiLogLevel = HuaweiVideoEngine.LOG_LEVEL_WARNING;
		} else if (logLevel == 4) {
			huaweiLogLevel = HuaweiVideoEngine.LOG_LEVEL_ERROR;
		} else {
			huaweiLogLevel = HuaweiVideoEngine.LOG_LEVEL_NONE;
		}

		// The start image is expected as startimg.jpg in the app's files directory; if it is
		// absent, only an error is logged and init still receives the path with a length of 0,
		// which File.length returns for a missing file.
		File startImg = null;
		try {
			String path = context.getFilesDir().getAbsolutePath();
			String imgName = "/startimg.jpg";
			String wholePath = path + imgName;
			startImg = new File(wholePath);
			if (!startImg.exists()) {
				LogUtils.e(TAG, "get startImg fail");
			}

			// A -1 from the native init returns here before any channel is created; an exception
			// in this block is only printed, and execution continues to creatChn.
			int ret = init(context, logDir, huaweiLogLevel,
					startImg.getAbsolutePath(), startImg.length());
			if (ret == -1) {
				LogUtils.e(TAG, "init fail");
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// creatChn runs only after the init step, and its -1 is the second way init_if can fail.
		int ret = creatChn();
		if (ret == -1) {
			LogUtils.e(TAG, "creatChn fail");
			return -1;
		}

		return 0;
	}

	/**
	 * 获取编解码能力。
	 * 
	 * @return VideoCodec。
	 */
	public static VideoCodec[] getCodecCapability() {
		VideoCodec[] videoCodec = null;
		boolean hasNeon = DeviceUtil.isSupportNeon();
		if (hasNeon) {
			// JNI names classes in slash-separated form, so the dots in VideoCodec's fully
			// qualified name are replaced before the native query.
			Class<VideoCodec> clazz = VideoCodec.class;
			String jniClassName = clazz.getName().replace('.', '/');
			try {
				// Any Throwable, including UnsatisfiedLinkError when the libraries were not
				// loaded, is swallowed and leaves the result null.
				videoCodec = getCodecCapability(jniClassName);
			} catch (Throwable t) {
			}
		}

		return videoCodec;
	}

	/**
	 * 获取会话信息。
	 * 
	 * @return 会话信息。
	 */
	public static native byte[] getSessionInfo();

	/**
	 * 解析会话信息。
	 * 
	 * @param sessioinInfo
	 *            存储会话信息的数组。
	 * @return 解析的结果。
	 */
	public static native VideoSessionInfo decodeSessionInfo(byte[] sessioinInfo);

	public static native int configSystemPara(int devType, int bitwidth,
			int disMode);

	public static native int setRenderView(SurfaceView surfaceview,
			int displayMode, int rotation);

	public static native int creatChn();

	public static native int startCapture(int cameraId, int width, int height,
			int fps);

	public static native int startEncoder(int videoChannelId);

	public static native void stopEncoder();

	public static native int setDecodeCodecParam(String codecName,
			int netPayloadType, int codecProjectType);

	public static native int startDecoder();

	public static native int switchCamera(int cameraId, int width, int height,
			int fps);

	public static native void setVideoEventListener(IVideoEventListener listener);

	public static native int startRender();

	public static native void stopRender();

	public static native int pauseLocalRender();

	public static native int pauseRemoteRender();

	public static native int resumeLocalRender();

	public static native int resumeRemoteRender();

	public static native int setupRenderStream();

	public static native int setupRotation();

	public static native int getPreviewSnapshot(String path);

	public static native int getRenderSnapshot(String path);

	public static native int setRotation(int rotation, boolean isFrontCamerMirror, boolean isRemoteVideoFlipY);

	public static native int exit();

	public static native int deleteChn();

	public static native int resetRenderStream();

	public static native boolean isCameraAvailable(int id);

	public static native void updateRenderParam(int displayMode, int rotation);

	public static native VideoCodec[] getCodecCapability(String className);

	public static native int queryNetQuality(int param);

	public static native void setVideoQuality(int quality);

	public static native int getVideoQuality();

	public static native int getDisplayMode();

	public static native void getCaptureDeviceInfo();

	public static native void stopDecoder();

	public static native void stopCapture();

	public static native int getCaptureDeviceCount();

	public static native boolean isPreviewSizeSupported(int width, int height,
			int fps);

	public static native String getVersion();

	public static native int setHookValue(int hookValue);

	public static native int queryCPUConsume();

	public static native void ice_data_rcv_reg();

	private static native int init(Context context, String logDir, int logLevel,
			String startImg, long imgLen);

	public static native int getCameraOrientation(int id);

	public static native void setNetworkType(int networkType, int netSubType);

	public static native int getVideoEncodeQP(VideoEncoderQParams qParams);

	public static native int getVideoDecodeQP(VideoDecoderQParams qParams);

	private static native VideoQualityParam getVideoQualityParamEx(int qly,
			String qurryParamClassName);

	/**
	 * Passes every EncodeParam field to the native setter in the order its signature declares,
	 * then keeps the object in encodeParam whatever the native call returns.
	 */
	public static void setEncoderParam(EncodeParam encodeParam) {
		setEncodeCodecParam(encodeParam.codecName, encodeParam.payloadType,
				encodeParam.width, encodeParam.height,
				encodeParam.initFrameRate, encodeParam.maxFrameRate,
				encodeParam.initBitRate, encodeParam.minBitRate,
				encodeParam.maxBitRate, encodeParam.minFramerate,
				encodeParam.codecProjectType, encodeParam.resizeAlgorithm,
				encodeParam.arsEnabled, encodeParam.arsCtrlFrameSizeEnabled,
				encodeParam.arsCtrlFrameRateEnabled,
				encodeParam.arsCtrlFecEnabled, encodeParam.protectionType,
				encodeParam.fecMethod);

		HuaweiVideoEngine.encodeParam = encodeParam;
	}

	public static void setRenderViewSize(int width, int height) {
		remoteVideoViewWidth = width;
		remoteVideoViewHeight = height;
	}

	/**
	 * Converts the class name the same way getCodecCapability does, then passes it to the private
	 * native query.
	 */
	public static VideoQualityParam getVideoQualityParam(int qly) {
		Class<VideoQualityParam> clazz = VideoQualityParam.class;
		String jniClassName = clazz.getName().replace('.', '/');
		return getVideoQualityParamEx(qly, jniClassName);
	}

	/**
	 * 描述：编码参数。
	 * 
	 */
	public static class EncodeParam {

		public int payloadType;

		public int width;

		public int height;

		public int initFrameRate;

		public int maxFrameRate;

		public int initBitRate;

		public int minBitRate;

		public int maxBitRate;

		public int minFramerate;

		public int videoQuality;

		/**
		 * protectionType starts at 1, and codecProjectType defaults to hardware coding.
		 */
		public int protectionType = 1;

		/**
		 * This field and the four ars flags below copy the engine's static defaults at
		 * construction time.
		 */
		public int fecMethod = HuaweiVideoEngine.fecMethod;

		public int codecProjectType = HuaweiVideoEngine.VIDEO_HARDWARE_CODEC;

		public int resizeAlgorithm = 0;

		public String codecName;

		public boolean arsEnabled = HuaweiVideoEngine.arsEnabled;

		public boolean arsCtrlFrameSizeEnabled = HuaweiVideoEngine.arsCtrlFrameSizeEnabled;

		public boolean arsCtrlFrameRateEnabled = HuaweiVideoEngine.arsCtrlFrameRateEnabled;

		public boolean arsCtrlFecEnabled = HuaweiVideoEngine.arsCtrlFecEnabled;

	}

	/**
	 * 描述：视频捕获参数。
	 * 
	 */
	public static class CaptureParam {

		public int cameraId;

		public int width;

		public int height;

		/**
		 * getCaptureParam never sets fps, so every quality-based capture start or camera switch
		 * runs at 30.
		 */
		public int fps = 30;
	}
}
