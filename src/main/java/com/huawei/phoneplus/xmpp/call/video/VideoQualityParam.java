/*
 * Immutable value: the eight-argument constructor sets every field once, and the getters only read
 * them. The empty constructor leaves all eight at zero. Nothing checks that min is no more than
 * init and init no more than max, for either frame rate or bit rate, so the values are used
 * exactly as supplied.
 */
package com.huawei.phoneplus.xmpp.call.video;

/**
 * Image size, frame rates and bit rates of one video quality level. The native engine builds it
 * by class name (HuaweiVideoEngine.getVideoQualityParam).
 */
public class VideoQualityParam {
	private int imageWidth;
	private int imageHeight;
	/**
	 * Frame rates come as a max, initial and min triple; the bit rates below follow the same
	 * order.
	 */
	private int maxFramerate;
	private int initFramerate;
	private int minFramerate;
	private int maxBitrate;
	private int initBitrate;
	private int minBitrate;

	public VideoQualityParam() {
	}

	public VideoQualityParam(int imageWidth, int imageHeight, int maxFramerate, int initFramerate,
			int minFramerate, int maxBitrate, int initBitrate, int minBitrate) {
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.maxFramerate = maxFramerate;
		this.initFramerate = initFramerate;
		this.minFramerate = minFramerate;
		this.maxBitrate = maxBitrate;
		this.initBitrate = initBitrate;
		this.minBitrate = minBitrate;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public int getMaxFramerate() {
		return maxFramerate;
	}

	public int getInitFramerate() {
		return initFramerate;
	}

	public int getMinFramerate() {
		return minFramerate;
	}

	public int getMaxBitrate() {
		return maxBitrate;
	}

	public int getInitBitrate() {
		return initBitrate;
	}

	public int getMinBitrate() {
		return minBitrate;
	}
}
