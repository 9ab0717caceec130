/*
 * Keeps process-wide byte counters for audio and video RTP and RTCP traffic and sums them per
 * call. Video counters come in two sets, current and accumulated. saveLastVideoBytes folds the
 * current set into the accumulated one and zeroes it, and getTotalVideoBytes adds both sets.
 * resetCallStatistic zeroes everything. All fields are static and unsynchronised, so concurrent
 * updates and reads can interleave.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import org.jivesoftware.smack.util.LogUtils;

public class CallStatistic {
    private static final String TAG = "CallStatistic";

    // 音频
    private static long mAudioBytesOfSentRTP;
    private static long mAudioBytesOfRcvdRTP;
    private static long mAudioBytesOfSentRTCP;
    private static long mAudioBytesOfRcvdRTCP;

    // 视频
    private static long mVideoBytesOfSentRTP;
    private static long mVideoBytesOfRcvdRTP;
    private static long mVideoBytesOfSentRTCP;
    private static long mVideoBytesOfRcvdRTCP;
    private static long mVideoBytesOfLastSentRTP = 0;
    private static long mVideoBytesOfLastRcvdRTP = 0;
    private static long mVideoBytesOfLastSentRTCP = 0;
    private static long mVideoBytesOfLastRcvdRTCP = 0;

    /**
     * Counts only received traffic, RTP plus RTCP.
     */
    public static long getTotalRecvAudioBytes() {
        return mAudioBytesOfRcvdRTP + mAudioBytesOfRcvdRTCP;
    }

    /**
     * Logs the four audio counters as a side effect and returns their sum.
     */
    public static long getTotalAudioBytes() {
        LogUtils.d(TAG, "Audio Statistics:");
        LogUtils.d(TAG, "BytesOfSentRTP: " + mAudioBytesOfSentRTP + " , BytesOfRcvdRTP: " + mAudioBytesOfRcvdRTP);
        LogUtils.d(TAG, "BytesOfSentRTP: " + mAudioBytesOfSentRTCP + " , BytesOfRcvdRTP: " + mAudioBytesOfRcvdRTCP);
        return mAudioBytesOfSentRTP + mAudioBytesOfRcvdRTP + mAudioBytesOfSentRTCP + mAudioBytesOfRcvdRTCP;
    }

    /**
     * Each direction adds the current counter to its accumulated one. For example, 100 current
     * sent RTP bytes plus 400 saved gives 500 for that term.
     */
    public static long getTotalVideoBytes() {
        long videoBytesOfSentRTP = mVideoBytesOfSentRTP + mVideoBytesOfLastSentRTP;
        long videoBytesOfRcvdRTP = mVideoBytesOfRcvdRTP + mVideoBytesOfLastRcvdRTP;
        long videoBytesOfSentRTCP = mVideoBytesOfSentRTCP + mVideoBytesOfLastSentRTCP;
        long videoBytesOfRcvdRTCP = mVideoBytesOfRcvdRTCP + mVideoBytesOfLastRcvdRTCP;
        long result = videoBytesOfSentRTP + videoBytesOfRcvdRTP + videoBytesOfSentRTCP + videoBytesOfRcvdRTCP;

        LogUtils.d(TAG, "Video Statistics:");
        LogUtils.d(TAG, "Current BytesOfSentRTP: " + mVideoBytesOfSentRTP + " , BytesOfRcvdRTP: " + mVideoBytesOfRcvdRTP);
        LogUtils.d(TAG, "Current BytesOfSentRTCP: " + mVideoBytesOfSentRTCP + " , BytesOfRcvdRTCP: " + mVideoBytesOfRcvdRTCP);
        LogUtils.d(TAG, "Total BytesOfSentRTP: " + videoBytesOfSentRTP + " , BytesOfRcvdRTP: " + videoBytesOfRcvdRTP);
        LogUtils.d(TAG, "Total BytesOfSentRTCP: " + videoBytesOfSentRTCP + " , BytesOfRcvdRTCP: " + videoBytesOfRcvdRTCP);
        return result;
    }

    /**
     * Calling this also emits both the audio and the video log breakdowns.
     */
    public static long getTotalCallBytes() {
        return getTotalAudioBytes() + getTotalVideoBytes();
    }

    /**
     * Calling this twice with 100 and then 50 current sent RTP bytes leaves 150 accumulated and
     * current at 0. Totals are therefore kept across segments, and later counts restart from zero.
     */
    public static void saveLastVideoBytes() {
        // 累加当前视频统计值到历史统计值
        mVideoBytesOfLastSentRTP += mVideoBytesOfSentRTP;
        mVideoBytesOfLastRcvdRTP += mVideoBytesOfRcvdRTP;
        mVideoBytesOfLastSentRTCP += mVideoBytesOfSentRTCP;
        mVideoBytesOfLastRcvdRTCP += mVideoBytesOfRcvdRTCP;

        // 重置当前视频统计值
        mVideoBytesOfSentRTP = 0;
        mVideoBytesOfRcvdRTP = 0;
        mVideoBytesOfSentRTCP = 0;
        mVideoBytesOfRcvdRTCP = 0;
    }

    /**
     * Unlike saveLastVideoBytes, this also clears the accumulated video counters, so nothing from
     * earlier segments survives.
     */
    public static void resetCallStatistic() {
        // audio and video
        mAudioBytesOfSentRTP = 0;
        mAudioBytesOfRcvdRTP = 0;
        mAudioBytesOfSentRTCP = 0;
        mAudioBytesOfRcvdRTCP = 0;
        mVideoBytesOfSentRTP = 0;
        mVideoBytesOfRcvdRTP = 0;
        mVideoBytesOfSentRTCP = 0;
        mVideoBytesOfRcvdRTCP = 0;

        mVideoBytesOfLastSentRTP = 0;
        mVideoBytesOfLastRcvdRTP = 0;
        mVideoBytesOfLastSentRTCP = 0;
        mVideoBytesOfLastRcvdRTCP = 0;
    }
}
