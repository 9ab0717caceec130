/*
 * Plain value holder describing one video codec's type, payload number, maximum size and frame
 * rate, sample rate, name and hardware support. It has a getter and setter per field and a
 * toString that prints them all; it has no logic of its own.
 */
package com.huawei.phoneplus.xmpp.call.video;

public class VideoCodec {
	/**编解码类型**/
	private int codecType;			
	/**编解码对应载荷号**/
	private int payloadType;		
	/**最大高**/
	private int maxHeight;			
	/**最大宽**/
	private int maxWidth;			
	/**最大帧率**/
	private int maxFps;				
	/**采样率**/
	private int sampleRate;			
	/**编解码对应名字**/
	private String codecName;		
	/**是否支持硬编解码**/
	private boolean isSupportHardCodec;

	/**
	 * Leaves every int at 0, codecName null and hardware support false until the setters run.
	 */
	public VideoCodec() {
		super();
	}

	/**
	 * Arguments run codecType, payloadType, maxHeight, maxWidth, so height comes before width;
	 * swapping them still compiles but fills the wrong fields.
	 */
	public VideoCodec(int codecType, int payloadType, int maxHeight,
			int maxWidth, int maxFps, int sampleRate, int bitrate, int clockRate,
			String codecName, boolean isSupportHardCodec) {
		super();
		this.codecType = codecType;
		this.payloadType = payloadType;
		this.maxHeight = maxHeight;
		this.maxWidth = maxWidth;
		this.maxFps = maxFps;
		this.sampleRate = sampleRate;
		this.codecName = codecName;
		this.isSupportHardCodec = isSupportHardCodec;
	}

	public int getCodecType() {
		return this.codecType;
	}

	public void setCodecType(int codecType) {
		this.codecType = codecType;
	}

	public int getPayloadType() {
		return this.payloadType;
	}

	public void setPayloadType(int payloadType) {
		this.payloadType = payloadType;
	}

	public int getMaxHeight() {
		return this.maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public int getMaxWidth() {
		return this.maxWidth;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public int getMaxFps() {
		return this.maxFps;
	}

	public void setMaxFps(int maxFps) {
		this.maxFps = maxFps;
	}

	public int getSampleRate() {
		return this.sampleRate;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public String getCodecName() {
		return this.codecName;
	}

	public void setCodecName(String codecName) {
		this.codecName = codecName;
	}

	/**
	 * Reads the hardware codec flag; the getter and setter keep the lower-case "is" in their
	 * names.
	 */
	public boolean getisSupportHardCodec() {
		return this.isSupportHardCodec;
	}

	public void setisSupportHardCodec(boolean isSupportHardCodec) {
		this.isSupportHardCodec = isSupportHardCodec;
	}

	/**
	 * Lists the fields in declaration order for logging.
	 */
	@Override
	public String toString() {
		return "VideoCodec [codecType=" + this.codecType + ", payloadType="
				+ this.payloadType + ", maxHeight=" + this.maxHeight
				+ ", maxWidth=" + this.maxWidth + ", maxFps=" + this.maxFps
				+ ", sampleRate=" + this.sampleRate + ", codecName="
				+ this.codecName + ", isSupportHardCodec="
				+ this.isSupportHardCodec + "]";
	}
}
