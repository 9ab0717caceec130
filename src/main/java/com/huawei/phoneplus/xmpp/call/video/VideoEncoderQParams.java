/*
 * Holds fourteen int settings and counters of a video encoder and carries them across Android
 * process or component boundaries through a Parcel. writeToParcel writes the fields in a fixed
 * order. The private Parcel constructor, reached only through CREATOR, reads them back in that
 * same order, so the two lists must always change together. The public no-arg constructor leaves
 * every field at 0 until the setters fill it in.
 */
package com.huawei.phoneplus.xmpp.call.video;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoEncoderQParams implements Parcelable {
	/**
	 * Every field is a plain int with no range check, so any value, including a negative one, is
	 * stored and parcelled as given.
	 */
	private int eCodecType;
	private int iEncWidth;
	private int iEncHeight;
	private int iEncFramerate;
	private int iEncBitrate;
	private int iEncodedKeyFrameNum;
	private int iEncodedNonKeyFrameNum;
	private int ucRefFrameFecRate;
	private int ucNonRefFrameFecRate;
	private int ucFecFilterLoss;
	private int ucMaxContinueLostPacketsNum;
	private int uiSendBitrate;
	private int uiSendPackets;
	private int uiSendBytes;

	/**
	 * Leaves all fourteen fields at 0; callers fill them in through the setters before parcelling.
	 */
	public VideoEncoderQParams() {

	}

	/**
	 * Reads exactly fourteen ints in declaration order. Adding, removing or reordering a read
	 * without the matching write shifts every later field. For example, dropping the iEncBitrate
	 * read would put the key-frame count into iEncBitrate and leave uiSendBytes reading past the
	 * written data.
	 */
	private VideoEncoderQParams(Parcel source) {
		this.eCodecType = source.readInt();
		this.iEncWidth = source.readInt();
		this.iEncHeight = source.readInt();
		this.iEncFramerate = source.readInt();
		this.iEncBitrate = source.readInt();
		this.iEncodedKeyFrameNum = source.readInt();
		this.iEncodedNonKeyFrameNum = source.readInt();
		this.ucRefFrameFecRate = source.readInt();
		this.ucNonRefFrameFecRate = source.readInt();
		this.ucFecFilterLoss = source.readInt();
		this.ucMaxContinueLostPacketsNum = source.readInt();
		this.uiSendBitrate = source.readInt();
		this.uiSendPackets = source.readInt();
		this.uiSendBytes = source.readInt();
	}

	/**
	 * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
	 * newArray only allocates an array of nulls of the given size.
	 */
	public static final Parcelable.Creator<VideoEncoderQParams> CREATOR = new Parcelable.Creator<VideoEncoderQParams>() {
		public VideoEncoderQParams createFromParcel(Parcel source) {
			return new VideoEncoderQParams(source);
		}

		public VideoEncoderQParams[] newArray(int size) {
			return new VideoEncoderQParams[size];
		}
	};

	/**
	 * Returns 0 because only plain ints are written and no file descriptors travel in the parcel.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * The flags argument is ignored. This write order is the contract that the Parcel constructor
	 * depends on.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(eCodecType);
		dest.writeInt(iEncWidth);
		dest.writeInt(iEncHeight);
		dest.writeInt(iEncFramerate);
		dest.writeInt(iEncBitrate);
		dest.writeInt(iEncodedKeyFrameNum);
		dest.writeInt(iEncodedNonKeyFrameNum);
		dest.writeInt(ucRefFrameFecRate);
		dest.writeInt(ucNonRefFrameFecRate);
		dest.writeInt(ucFecFilterLoss);
		dest.writeInt(ucMaxContinueLostPacketsNum);
		dest.writeInt(uiSendBitrate);
		dest.writeInt(uiSendPackets);
		dest.writeInt(uiSendBytes);
	}

	/**
	 * The accessors below only copy values in and out; the lower-case letter after get or set is
	 * part of each name as written.
	 */
	public int geteCodecType() {
		return eCodecType;
	}

	public void seteCodecType(int eCodecType) {
		this.eCodecType = eCodecType;
	}

	public int getiEncWidth() {
		return iEncWidth;
	}

	public void setiEncWidth(int iEncWidth) {
		this.iEncWidth = iEncWidth;
	}

	public int getiEncHeight() {
		return iEncHeight;
	}

	public void setiEncHeight(int iEncHeight) {
		this.iEncHeight = iEncHeight;
	}

	public int getiEncFramerate() {
		return iEncFramerate;
	}

	public void setiEncFramerate(int iEncFramerate) {
		this.iEncFramerate = iEncFramerate;
	}

	public int getiEncBitrate() {
		return iEncBitrate;
	}

	public void setiEncBitrate(int iEncBitrate) {
		this.iEncBitrate = iEncBitrate;
	}

	public int getiEncodedKeyFrameNum() {
		return iEncodedKeyFrameNum;
	}

	public void setiEncodedKeyFrameNum(int iEncodedKeyFrameNum) {
		this.iEncodedKeyFrameNum = iEncodedKeyFrameNum;
	}

	public int getiEncodedNonKeyFrameNum() {
		return iEncodedNonKeyFrameNum;
	}

	public void setiEncodedNonKeyFrameNum(int iEncodedNonKeyFrameNum) {
		this.iEncodedNonKeyFrameNum = iEncodedNonKeyFrameNum;
	}

	public int getUcRefFrameFecRate() {
		return ucRefFrameFecRate;
	}

	public void setUcRefFrameFecRate(int ucRefFrameFecRate) {
		this.ucRefFrameFecRate = ucRefFrameFecRate;
	}

	public int getUcNonRefFrameFecRate() {
		return ucNonRefFrameFecRate;
	}

	public void setUcNonRefFrameFecRate(int ucNonRefFrameFecRate) {
		this.ucNonRefFrameFecRate = ucNonRefFrameFecRate;
	}

	public int getUcFecFilterLoss() {
		return ucFecFilterLoss;
	}

	public void setUcFecFilterLoss(int ucFecFilterLoss) {
		this.ucFecFilterLoss = ucFecFilterLoss;
	}

	public int getUcMaxContinueLostPacketsNum() {
		return ucMaxContinueLostPacketsNum;
	}

	public void setUcMaxContinueLostPacketsNum(int ucMaxContinueLostPacketsNum) {
		this.ucMaxContinueLostPacketsNum = ucMaxContinueLostPacketsNum;
	}

	public int getUiSendBitrate() {
		return uiSendBitrate;
	}

	public void setUiSendBitrate(int uiSendBitrate) {
		this.uiSendBitrate = uiSendBitrate;
	}

	public int getUiSendPackets() {
		return uiSendPackets;
	}

	public void setUiSendPackets(int uiSendPackets) {
		this.uiSendPackets = uiSendPackets;
	}

	public int getUiSendBytes() {
		return uiSendBytes;
	}

	public void setUiSendBytes(int uiSendBytes) {
		this.uiSendBytes = uiSendBytes;
	}

}
