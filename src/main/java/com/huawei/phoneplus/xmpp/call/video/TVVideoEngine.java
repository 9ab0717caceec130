/*
 * Loads the TV video engine's three native libraries and declares its native calls, keeping a
 * little state on the Java side. loadLibrary tries the app's lib directory, then /system/lib, then
 * java.library.path, and stops at the first stage that loads all three. getCodecCapability answers
 * from a fixed H264 entry instead of asking native code, and remoteIP is a plain static string
 * shared between setRemoteIP and getRemoteIP.
 */
package com.huawei.phoneplus.xmpp.call.video;

import android.content.Context;

import org.jivesoftware.smack.util.LogUtils;

public class TVVideoEngine {
	private static final String TAG = "TVVideoEngine";

	public static final int RENDER_LAYER_TOP = 0;

	public static final int RENDER_LAYER_UP = 1;

	public static final int RENDER_LAYER_BOTTOM = 2;

	public static final int RENDER_LAYER_DOWN = 3;

	public static final int CAPTURE_OUTPUT_FORMAT_YUV = 0;

	public static final int CAPTURE_OUTPUT_FORMAT_MJPEG = 1;

	/**
	 * Empty until setRemoteIP is called; the setter stores whatever value it is given, including
	 * null.
	 */
	private static String remoteIP = "";

	public static int loadLibrary(Context context) {
		// Returns 0 once a stage has loaded every library, otherwise -1; a stage that fails
		// partway leaves its earlier libraries loaded, and the next stage retries all three in the
		// same order: HME-Video, then STB_2014_UNF, then the engine.
		int iLoaded = -1;
		boolean bSuccess = false;
		String libPath = context.getApplicationInfo().dataDir + "/lib";

		try {
			if (!bSuccess) {
				System.load(libPath + "/libHME-Video.so");
				System.load(libPath + "/libSTB_2014_UNF.so");
				System.load(libPath + "/libTVVideoEngine.so");
				iLoaded = 0;
				bSuccess = true;
			}
		} catch (Throwable e) {
			LogUtils.e(TAG, "error when load library", e);
		}

		try {
			if (!bSuccess) {
				System.load("/system/lib" + "/libHME-Video.so");
				System.load("/system/lib" + "/libSTB_2014_UNF.so");
				System.load("/system/lib" + "/libTVVideoEngine.so");
				iLoaded = 0;
				bSuccess = true;
			}
		} catch (Throwable e) {
			LogUtils.e(TAG, "error when load library", e);
		}

		// This final stage does not set bSuccess, since no stage follows it.
		try {
			if (!bSuccess) {
				System.loadLibrary("HME-Video");
				System.loadLibrary("STB_2014_UNF");
				System.loadLibrary("TVVideoEngine");
				iLoaded = 0;
			}
		} catch (Throwable e) {
			LogUtils.e(TAG, "error when load library", e);
		}

		return iLoaded;
	}

	public static VideoCodec[] getCodecCapability() {
		// Always returns a one-element array built from fixed constructor arguments for H264,
		// whatever the device supports; each call allocates a new array and a new codec.
		VideoCodec[] codecArray = new VideoCodec[1];
		VideoCodec codec = new VideoCodec(0, 122, 1080, 1920, 60, 90000, 2000,
				30, "H264", true);
		codecArray[0] = codec;
		return codecArray;
	}

	public static String getRemoteIP() {
		return remoteIP;
	}

	public static void setRemoteIP(String en_IP_address) {
		remoteIP = en_IP_address;
	}

	public static native void init(String logDir);

	public static native void destroy();

	public static native void videoInit();

	public static native void videoExit();

	public static native void startLocalRender(int cameraId, int width,
			int height, int fps, int outputFormat);

	public static native void stopLocalRender();

	public static native void setLocalPos(int left, int top, int width,
			int height, int layer);

	public static native void setLocalVisible(boolean visible);

	public static native void setRemotePos(int left, int top, int width,
			int height, int layer);

	public static native void setRemoteVisible(boolean visible);

	public static native void startEncoderAndDecoder(int mediaId);

	public static native void stopEncoderAndDecoder();

	public static native int getPreviewSnapshot(int width, int height,
			String filePath);

	public static native int getRenderSnapshot(int width, int height,
			String filePath);

	public static native int setEncARSParams(int param1, int param2,
			int param3, int param4, String param5, int param6);

	public static native int reSetEncARSParams(int param1, int param2,
			int param3, int param4);

	public static native int GetRemoteData();

	public static native int DemoGetEncodeResolutionW();

	public static native int DemoGetEncodeResolutionH();

	public static native int DemoGetEncodeInputFrameRate();

	public static native int DemoGetEncodeOutputFrameRate();

	public static native int DemoGetEncodeOutputBitRate();

	public static native String DemoGetDecodeInfo();

	public static native void DemoUpdateCurrentEncodeParams();

}
