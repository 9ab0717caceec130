/*
 * Carries one snapshot of sixteen integer audio statistics so it can be passed as an Android
 * Parcelable. These cover buffer length, active time, sent and received packets and bytes, lost
 * and discarded packets, network loss, round-trip time and jitter. writeToParcel and the private
 * Parcel constructor move the fields in one fixed order, and CREATOR is the entry point Android
 * uses to rebuild an instance. The other constructors and the setters assign fields directly, and
 * toString prints them all.
 */
package com.huawei.phoneplus.xmpp.call.audio;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioQParams implements Parcelable {
	/**
	 * Every field is a plain int with no range check; each setter stores its argument unchanged,
	 * negative values included.
	 */
	private int uiBufferLength;
	private int uiActiveTime;
	private int uiPacketsSent;
	private int uiBytesSent;
	private int uiPacketsReceived;
	private int uiBytesReceived;
	private int uiPacketsLost;
	private int uiPacketsDiscarded;
	/**
	 * The uc-prefixed fields are int like the ui ones, so the prefix changes neither their type
	 * nor their range here.
	 */
	private int ucNetLoss;
	private int ucNetLossMean;
	private int uiRtt;
	private int uiRttMean;
	private int uiRttMax;
	private int uiRttMin;
	private int uiJitter;
	private int uiJitterMax;
	/**
	 * Returns 0 because the object writes only ints and no file descriptors into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is the wire format, and the Parcel constructor reads the same sixteen ints
	 * in the same order. Adding, removing or moving a field means changing both methods together,
	 * or every later value is read into the wrong field. The flag argument is ignored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(this.uiBufferLength);
		dest.writeInt(this.uiActiveTime);
		dest.writeInt(this.uiPacketsSent);
		dest.writeInt(this.uiBytesSent);
		dest.writeInt(this.uiPacketsReceived);
		dest.writeInt(this.uiBytesReceived);
		dest.writeInt(this.uiPacketsLost);
		dest.writeInt(this.uiPacketsDiscarded);
		dest.writeInt(this.ucNetLoss);
		dest.writeInt(this.ucNetLossMean);
		dest.writeInt(this.uiRtt);
		dest.writeInt(this.uiRttMean);
		dest.writeInt(this.uiRttMax);
		dest.writeInt(this.uiRttMin);
		dest.writeInt(this.uiJitter);
		dest.writeInt(this.uiJitterMax);
	}

	/**
	 * Private, so a Parcel is turned into an instance only through CREATOR; each readInt consumes
	 * the next int that writeToParcel wrote.
	 */
	private AudioQParams(Parcel source) {
		this.uiBufferLength = source.readInt();
		this.uiActiveTime = source.readInt();
		this.uiPacketsSent = source.readInt();
		this.uiBytesSent = source.readInt();
		this.uiPacketsReceived = source.readInt();
		this.uiBytesReceived = source.readInt();
		this.uiPacketsLost = source.readInt();
		this.uiPacketsDiscarded = source.readInt();
		this.ucNetLoss = source.readInt();
		this.ucNetLossMean = source.readInt();
		this.uiRtt = source.readInt();
		this.uiRttMean = source.readInt();
		this.uiRttMax = source.readInt();
		this.uiRttMin = source.readInt();
		this.uiJitter = source.readInt();
		this.uiJitterMax = source.readInt();
	}
	
	/**
	 * Needed because declaring other constructors removes the implicit default one; every field
	 * starts at 0.
	 */
	public AudioQParams(){
	}

	/**
	 * Takes the sixteen values in the same order as the Parcel layout. Since all are int, swapped
	 * arguments still compile, so callers must match the order by position.
	 */
	public AudioQParams(int uiBufferLength, int uiActiveTime,
			int uiPacketsSent, int uiBytesSent, int uiPacketsReceived,
			int uiBytesReceived, int uiPacketsLost, int uiPacketsDiscarded,
			int ucNetLoss, int ucNetLossMean, int uiRtt, int uiRttMean,
			int uiRttMax, int uiRttMin, int uiJitter, int uiJitterMax) {
		this.uiBufferLength = uiBufferLength;
		this.uiActiveTime = uiActiveTime;
		this.uiPacketsSent = uiPacketsSent;
		this.uiBytesSent = uiBytesSent;
		this.uiPacketsReceived = uiPacketsReceived;
		this.uiBytesReceived = uiBytesReceived;
		this.uiPacketsLost = uiPacketsLost;
		this.uiPacketsDiscarded = uiPacketsDiscarded;
		this.ucNetLoss = ucNetLoss;
		this.ucNetLossMean = ucNetLossMean;
		this.uiRtt = uiRtt;
		this.uiRttMean = uiRttMean;
		this.uiRttMax = uiRttMax;
		this.uiRttMin = uiRttMin;
		this.uiJitter = uiJitter;
		this.uiJitterMax = uiJitterMax;
	}

	/**
	 * Android finds this public static field by its name when unmarshalling, so it must keep the
	 * name CREATOR.
	 */
	public static final Parcelable.Creator<AudioQParams> CREATOR = new Parcelable.Creator<AudioQParams>() {
		public AudioQParams createFromParcel(Parcel source) {
			return new AudioQParams(source);
		}

		// Returns an array of nulls of the requested size, for Parcel code that reads arrays of
		// this type.
		public AudioQParams[] newArray(int size) {
			return new AudioQParams[size];
		}
	};

	/**
	 * @return the uiBufferLength
	 */
	public int getUiBufferLength() {
		return uiBufferLength;
	}

	/**
	 * @param uiBufferLength
	 *            the uiBufferLength to set
	 */
	public void setUiBufferLength(int uiBufferLength) {
		this.uiBufferLength = uiBufferLength;
	}

	/**
	 * @return the uiActiveTime
	 */
	public int getUiActiveTime() {
		return uiActiveTime;
	}

	/**
	 * @param uiActiveTime
	 *            the uiActiveTime to set
	 */
	public void setUiActiveTime(int uiActiveTime) {
		this.uiActiveTime = uiActiveTime;
	}

	/**
	 * @return the uiPacketsSent
	 */
	public int getUiPacketsSent() {
		return uiPacketsSent;
	}

	/**
	 * @param uiPacketsSent
	 *            the uiPacketsSent to set
	 */
	public void setUiPacketsSent(int uiPacketsSent) {
		this.uiPacketsSent = uiPacketsSent;
	}

	/**
	 * @return the uiBytesSent
	 */
	public int getUiBytesSent() {
		return uiBytesSent;
	}

	/**
	 * @param uiBytesSent
	 *            the uiBytesSent to set
	 */
	public void setUiBytesSent(int uiBytesSent) {
		this.uiBytesSent = uiBytesSent;
	}

	/**
	 * @return the uiPacketsReceived
	 */
	public int getUiPacketsReceived() {
		return uiPacketsReceived;
	}

	/**
	 * @param uiPacketsReceived
	 *            the uiPacketsReceived to set
	 */
	public void setUiPacketsReceived(int uiPacketsReceived) {
		this.uiPacketsReceived = uiPacketsReceived;
	}

	/**
	 * @return the uiBytesReceived
	 */
	public int getUiBytesReceived() {
		return uiBytesReceived;
	}

	/**
	 * @param uiBytesReceived
	 *            the uiBytesReceived to set
	 */
	public void setUiBytesReceived(int uiBytesReceived) {
		this.uiBytesReceived = uiBytesReceived;
	}

	/**
	 * @return the uiPacketsLost
	 */
	public int getUiPacketsLost() {
		return uiPacketsLost;
	}

	/**
	 * @param uiPacketsLost
	 *            the uiPacketsLost to set
	 */
	public void setUiPacketsLost(int uiPacketsLost) {
		this.uiPacketsLost = uiPacketsLost;
	}

	/**
	 * @return the uiPacketsDiscarded
	 */
	public int getUiPacketsDiscarded() {
		return uiPacketsDiscarded;
	}

	/**
	 * @param uiPacketsDiscarded
	 *            the uiPacketsDiscarded to set
	 */
	public void setUiPacketsDiscarded(int uiPacketsDiscarded) {
		this.uiPacketsDiscarded = uiPacketsDiscarded;
	}

	/**
	 * @return the ucNetLoss
	 */
	public int getUcNetLoss() {
		return ucNetLoss;
	}

	/**
	 * @param ucNetLoss
	 *            the ucNetLoss to set
	 */
	public void setUcNetLoss(int ucNetLoss) {
		this.ucNetLoss = ucNetLoss;
	}

	/**
	 * @return the ucNetLossMean
	 */
	public int getUcNetLossMean() {
		return ucNetLossMean;
	}

	/**
	 * @param ucNetLossMean
	 *            the ucNetLossMean to set
	 */
	public void setUcNetLossMean(int ucNetLossMean) {
		this.ucNetLossMean = ucNetLossMean;
	}

	/**
	 * @return the uiRtt
	 */
	public int getUiRtt() {
		return uiRtt;
	}

	/**
	 * @param uiRtt
	 *            the uiRtt to set
	 */
	public void setUiRtt(int uiRtt) {
		this.uiRtt = uiRtt;
	}

	/**
	 * @return the uiRttMean
	 */
	public int getUiRttMean() {
		return uiRttMean;
	}

	/**
	 * @param uiRttMean
	 *            the uiRttMean to set
	 */
	public void setUiRttMean(int uiRttMean) {
		this.uiRttMean = uiRttMean;
	}

	/**
	 * @return the uiRttMax
	 */
	public int getUiRttMax() {
		return uiRttMax;
	}

	/**
	 * @param uiRttMax
	 *            the uiRttMax to set
	 */
	public void setUiRttMax(int uiRttMax) {
		this.uiRttMax = uiRttMax;
	}

	/**
	 * @return the uiRttMin
	 */
	public int getUiRttMin() {
		return uiRttMin;
	}

	/**
	 * @param uiRttMin
	 *            the uiRttMin to set
	 */
	public void setUiRttMin(int uiRttMin) {
		this.uiRttMin = uiRttMin;
	}

	/**
	 * @return the uiJitter
	 */
	public int getUiJitter() {
		return uiJitter;
	}

	/**
	 * @param uiJitter
	 *            the uiJitter to set
	 */
	public void setUiJitter(int uiJitter) {
		this.uiJitter = uiJitter;
	}

	/**
	 * @return the uiJitterMax
	 */
	public int getUiJitterMax() {
		return uiJitterMax;
	}

	/**
	 * @param uiJitterMax
	 *            the uiJitterMax to set
	 */
	public void setUiJitterMax(int uiJitterMax) {
		this.uiJitterMax = uiJitterMax;
	}

	/**
	 * Prints fields in alphabetical order of their names, not in declaration order, with no class
	 * name or braces. Every pair starts with a comma, the first included. For example, a default
	 * instance gives ",ucNetLoss=0,ucNetLossMean=0,uiActiveTime=0" and so on up to ",uiRttMin=0".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(",ucNetLoss=").append(ucNetLoss);
		sb.append(",ucNetLossMean=").append(ucNetLossMean);
		sb.append(",uiActiveTime=").append(uiActiveTime);
		sb.append(",uiBufferLength=").append(uiBufferLength);
		sb.append(",uiBytesReceived=").append(uiBytesReceived);
		sb.append(",uiBytesSent=").append(uiBytesSent);
		sb.append(",uiJitter=").append(uiJitter);
		sb.append(",uiJitterMax=").append(uiJitterMax);
		sb.append(",uiPacketsDiscarded=").append(uiPacketsDiscarded);
		sb.append(",uiPacketsLost=").append(uiPacketsLost);
		sb.append(",uiPacketsReceived=").append(uiPacketsReceived);
		sb.append(",uiPacketsSent=").append(uiPacketsSent);
		sb.append(",uiRtt=").append(uiRtt);
		sb.append(",uiRttMax=").append(uiRttMax);
		sb.append(",uiRttMean=").append(uiRttMean);
		sb.append(",uiRttMin=").append(uiRttMin);
		return sb.toString();

	}

}
