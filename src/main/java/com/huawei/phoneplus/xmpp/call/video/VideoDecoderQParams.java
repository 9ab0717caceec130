/*
 * Carries one snapshot of video receive statistics through Android's Parcel mechanism. It holds
 * stream-wide values, followed by two matching groups of eight loss, jitter and round-trip figures
 * prefixed local_ and remote_. All 24 values are ints written with writeInt and read back with
 * readInt, so the private Parcel constructor must read them in exactly the order writeToParcel
 * writes them. CREATOR is how Android rebuilds an instance; other code fills and reads it through
 * plain getters and setters.
 */
package com.huawei.phoneplus.xmpp.call.video;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoDecoderQParams  implements Parcelable {
    /**
     * The first eight fields describe the stream as a whole; their place in the Parcel is fixed by
     * the order in writeToParcel.
     */
    private int eCodecType;
    private int iImageWidth;
    private int iImageHeight;
    private int uiRecvFramerate;
    private int uiRecvBitrate;
    private int stRealTimeBW;
    private int uiBytesReceived;
    private int uiPacketReceived;
    /**
     * Local group: the same eight measures as the remote group below, in the same order. When
     * adding a measure, keep both groups in step and add it to both parcel methods.
     */
    private int local_usFractionLost;
    private int local_uiCumulativeLost;
    private int local_uiExtendedMaxSeqNum;
    private int local_uiJitter;
    private int local_iRTT;
    private int local_continueLossMax;
    private int local_residualPacketLost;
    private int local_residualFrameLost;
    /**
     * Remote group, last in the Parcel layout; a reader expects it after all eight local values.
     */
    private int remote_usFractionLost;
    private int remote_uiCumulativeLost;
    private int remote_uiExtendedMaxSeqNum;
    private int remote_uiJitter;
    private int remote_iRTT;
    private int remote_continueLossMax;
    private int remote_residualPacketLost;
    private int remote_residualFrameLost;

    /**
     * Leaves every value at 0 for callers that fill it through setters before writing it to a
     * Parcel.
     */
    public VideoDecoderQParams() {

    }

    /**
     * Private, so instances come from a Parcel only through CREATOR. It reads 24 ints from the
     * current Parcel position, matching writeToParcel one for one. Dropping or reordering a
     * readInt shifts every later field: for example, skipping stRealTimeBW would put the byte
     * count into stRealTimeBW and the packet count into uiBytesReceived.
     */
    private VideoDecoderQParams(Parcel in) {
        this.eCodecType = in.readInt();
        this.iImageWidth = in.readInt();
        this.iImageHeight = in.readInt();
        this.uiRecvFramerate = in.readInt();
        this.uiRecvBitrate = in.readInt();
        this.stRealTimeBW = in.readInt();
        this.uiBytesReceived = in.readInt();
        this.uiPacketReceived = in.readInt();
        this.local_usFractionLost = in.readInt();
        this.local_uiCumulativeLost = in.readInt();
        this.local_uiExtendedMaxSeqNum = in.readInt();
        this.local_uiJitter = in.readInt();
        this.local_iRTT = in.readInt();
        this.local_continueLossMax = in.readInt();
        this.local_residualPacketLost = in.readInt();
        this.local_residualFrameLost = in.readInt();
        this.remote_usFractionLost = in.readInt();
        this.remote_uiCumulativeLost = in.readInt();
        this.remote_uiExtendedMaxSeqNum = in.readInt();
        this.remote_uiJitter = in.readInt();
        this.remote_iRTT = in.readInt();
        this.remote_continueLossMax = in.readInt();
        this.remote_residualPacketLost = in.readInt();
        this.remote_residualFrameLost = in.readInt();
    }

    /**
     * Returns 0 because only ints are written, with no file descriptors in the content.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(this.eCodecType);
        dest.writeInt(this.iImageWidth);
        dest.writeInt(this.iImageHeight);
        dest.writeInt(this.uiRecvFramerate);
        dest.writeInt(this.uiRecvBitrate);
        dest.writeInt(this.stRealTimeBW);
        dest.writeInt(this.uiBytesReceived);
        dest.writeInt(this.uiPacketReceived);
        dest.writeInt(this.local_usFractionLost);
        dest.writeInt(this.local_uiCumulativeLost);
        dest.writeInt(this.local_uiExtendedMaxSeqNum);
        dest.writeInt(this.local_uiJitter);
        dest.writeInt(this.local_iRTT);
        dest.writeInt(this.local_continueLossMax);
        dest.writeInt(this.local_residualPacketLost);
        dest.writeInt(this.local_residualFrameLost);
        dest.writeInt(this.remote_usFractionLost);
        dest.writeInt(this.remote_uiCumulativeLost);
        dest.writeInt(this.remote_uiExtendedMaxSeqNum);
        dest.writeInt(this.remote_uiJitter);
        dest.writeInt(this.remote_iRTT);
        dest.writeInt(this.remote_continueLossMax);
        dest.writeInt(this.remote_residualPacketLost);
        dest.writeInt(this.remote_residualFrameLost);

    }

    /**
     * Android looks up this public static field named CREATOR to unmarshal Parcelable objects of
     * this type.
     */
    public static final Parcelable.Creator<VideoDecoderQParams> CREATOR = new Parcelable.Creator<VideoDecoderQParams>() {
        @Override
        public VideoDecoderQParams createFromParcel(Parcel source) {
            // Delegates to the private Parcel constructor, which consumes this instance's 24 ints.
            return new VideoDecoderQParams(source);
        }

        @Override
        public VideoDecoderQParams[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new VideoDecoderQParams[size];
        }
    };

    /**
     * The accessors below store and return values unchanged, with no range checks.
     */
    public int geteCodecType () {
        return eCodecType;
    }

    public void seteCodecType (int eCodecType) {
        this.eCodecType = eCodecType;
    }

    public int getiImageWidth() {
        return iImageWidth;
    }

    public void setiImageWidth(int iImageWidth) {
        this.iImageWidth = iImageWidth;
    }

    public int getiImageHeight() {
        return iImageHeight;
    }

    public void setiImageHeight(int iImageHeight) {
        this.iImageHeight = iImageHeight;
    }

    public int getUiRecvFramerate() {
        return uiRecvFramerate;
    }

    public void setUiRecvFramerate(int uiRecvFramerate) {
        this.uiRecvFramerate = uiRecvFramerate;
    }

    public int getUiRecvBitrate() {
        return uiRecvBitrate;
    }

    public void setUiRecvBitrate(int uiRecvBitrate) {
        this.uiRecvBitrate = uiRecvBitrate;
    }
    public int getStRealTimeBW() {
        return stRealTimeBW;
    }

    public void setStRealTimeBW(int stRealTimeBW) {
        this.stRealTimeBW = stRealTimeBW;
    }

    public int getUiBytesReceived() {
        return uiBytesReceived;
    }

    public void setUiBytesReceived(int uiBytesReceived) {
        this.uiBytesReceived = uiBytesReceived;
    }

    public int getUiPacketReceived() {
        return uiPacketReceived;
    }

    public void setUiPacketReceived(int uiPacketReceived) {
        this.uiPacketReceived = uiPacketReceived;
    }

    /**
     * The local_ accessors mirror the remote_ ones further down, one pair per field.
     */
    public int getLocal_usFractionLost() {
        return local_usFractionLost;
    }

    public void setLocal_usFractionLost(int local_usFractionLost) {
        this.local_usFractionLost = local_usFractionLost;
    }

    public int getLocal_uiCumulativeLost() {
        return local_uiCumulativeLost;
    }

    public void setLocal_uiCumulativeLost(int local_uiCumulativeLost) {
        this.local_uiCumulativeLost = local_uiCumulativeLost;
    }

    public int getLocal_uiExtendedMaxSeqNum() {
        return local_uiExtendedMaxSeqNum;
    }

    public void setLocal_uiExtendedMaxSeqNum(int local_uiExtendedMaxSeqNum) {
        this.local_uiExtendedMaxSeqNum = local_uiExtendedMaxSeqNum;
    }

    public int getLocal_uiJitter() {
        return local_uiJitter;
    }

    public void setLocal_uiJitter(int local_uiJitter) {
        this.local_uiJitter = local_uiJitter;
    }

    public int getLocal_iRTT() {
        return local_iRTT;
    }

    public void setLocal_iRTT(int local_iRTT) {
        this.local_iRTT = local_iRTT;
    }

    public int getLocal_continueLossMax() {
        return local_continueLossMax;
    }

    public void setLocal_continueLossMax(int local_continueLossMax) {
        this.local_continueLossMax = local_continueLossMax;
    }

    public int getLocal_residualPacketLost() {
        return local_residualPacketLost;
    }

    public void setLocal_residualPacketLost(int local_residualPacketLost) {
        this.local_residualPacketLost = local_residualPacketLost;
    }

    public int getLocal_residualFrameLost() {
        return local_residualFrameLost;
    }

    public void setLocal_residualFrameLost(int local_residualFrameLost) {
        this.local_residualFrameLost = local_residualFrameLost;
    }

    public int getRemote_usFractionLost() {
        return remote_usFractionLost;
    }

    public void setRemote_usFractionLost(int remote_usFractionLost) {
        this.remote_usFractionLost = remote_usFractionLost;
    }

    public int getRemote_uiCumulativeLost() {
        return remote_uiCumulativeLost;
    }

    public void setRemote_uiCumulativeLost(int remote_uiCumulativeLost) {
        this.remote_uiCumulativeLost = remote_uiCumulativeLost;
    }

    public int getRemote_uiExtendedMaxSeqNum() {
        return remote_uiExtendedMaxSeqNum;
    }

    public void setRemote_uiExtendedMaxSeqNum(int remote_uiExtendedMaxSeqNum) {
        this.remote_uiExtendedMaxSeqNum = remote_uiExtendedMaxSeqNum;
    }

    public int getRemote_uiJitter() {
        return remote_uiJitter;
    }

    public void setRemote_uiJitter(int remote_uiJitter) {
        this.remote_uiJitter = remote_uiJitter;
    }

    public int getRemote_iRTT() {
        return remote_iRTT;
    }

    public void setRemote_iRTT(int remote_iRTT) {
        this.remote_iRTT = remote_iRTT;
    }

    public int getRemote_continueLossMax() {
        return remote_continueLossMax;
    }

    public void setRemote_continueLossMax(int remote_continueLossMax) {
        this.remote_continueLossMax = remote_continueLossMax;
    }

    public int getRemote_residualPacketLost() {
        return remote_residualPacketLost;
    }

    public void setRemote_residualPacketLost(int remote_residualPacketLost) {
        this.remote_residualPacketLost = remote_residualPacketLost;
    }

    public int getRemote_residualFrameLost() {
        return remote_residualFrameLost;
    }

    public void setRemote_residualFrameLost(int remote_residualFrameLost) {
        this.remote_residualFrameLost = remote_residualFrameLost;
    }

    /**
     * Falls back to Object.toString, so printing an instance shows the class name and hash, not
     * the statistics; use the getters to log the values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
