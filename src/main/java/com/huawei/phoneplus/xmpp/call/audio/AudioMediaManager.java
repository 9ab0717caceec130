/*
 * Lists the audio payload types offered in a Jingle negotiation and creates the media session for
 * the chosen one. getPayloads asks the audio engine for its codecs and keeps only iLBC, plus opus
 * on devices with NEON support. It then orders them with AudioPayloadTypeComparator so the
 * preferred codec comes first. When the engine reports no codecs, a fixed default list is used
 * instead. createMediaSession wraps the negotiated payload and candidates in an AudioMediaSession.
 */
package com.huawei.phoneplus.xmpp.call.audio;

import com.huawei.phoneplus.xmpp.call.utils.DeviceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.jingle.JingleSession;
import org.jivesoftware.smackx.jingle.media.JingleMediaManager;
import org.jivesoftware.smackx.jingle.media.JingleMediaSession;
import org.jivesoftware.smackx.jingle.media.PayloadType;
import org.jivesoftware.smackx.jingle.nat.JingleTransportManager;
import org.jivesoftware.smackx.jingle.nat.TransportCandidate;

public class AudioMediaManager extends JingleMediaManager {
    public static final String MEDIA_NAME = "audio";
    public static final String MEDIA_TYPE = "audio";
    private static final String TAG = "AudioMediaManager";

    /**
     * Ranks payloads by their position in a preference table, where a lower index means more
     * preferred. Names are matched case-insensitively, and a name missing from the table gets -1.
     */
    public static class AudioPayloadTypeComparator implements Comparator<PayloadType>, Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * The no-argument constructor leaves this false, so that comparator always uses the
         * iLBC-first table.
         */
        private boolean supportNeon = false;

        public AudioPayloadTypeComparator() {
        }

        public AudioPayloadTypeComparator(boolean supportNeon) {
            this.supportNeon = supportNeon;
        }

        @Override
        public int compare(PayloadType lpt, PayloadType rpt) {
            int lPri, rPri;
            if (supportNeon) {
                // 当前机器支持neon，使用opus优先的规则（优选iLBC时iLBC优先）
                String[] opusFirst;
                // Only a preferedCodec equal to iLBC, ignoring case, moves iLBC to the front; any
                // other value keeps opus first.
                if ("iLBC".equalsIgnoreCase(HuaweiAudioEngine.preferedCodec)) {
                    opusFirst =
                        new String[]{"iLBC", "opus", "OPUS16K", "PCMA", "PCMU", "G729"};
                } else {
                    opusFirst =
                        new String[]{"opus", "OPUS16K", "iLBC", "PCMA", "PCMU", "G729"};
                }
                lPri = indexOfArray(opusFirst, lpt.getName());
                rPri = indexOfArray(opusFirst, rpt.getName());
            } else {
                // 当前机器不支持neon，使用ilbc优先的规则
                String[] ilbcFirst =
                    new String[]{"iLBC", "PCMA", "PCMU", "G729"};
                lPri = indexOfArray(ilbcFirst, lpt.getName());
                rPri = indexOfArray(ilbcFirst, rpt.getName());
            }

            // Returns a positive value when the left name sits earlier in the table, so an
            // ascending sort puts the least preferred entries first. Example: opus at index 0 and
            // iLBC at index 2 give compare(opus, iLBC) = 2. The sort yields [iLBC, opus], and
            // getPayloads' reverse turns that into [opus, iLBC].
            return rPri - lPri;
        }

        private static int indexOfArray(String[] array, String item) {
            for (int i = 0; i < array.length; i++) {
                if (item.equalsIgnoreCase(array[i])) {
                    return i;
                }
            }
            return -1;
        }
    }

    public AudioMediaManager(JingleTransportManager transportManager) {
        super(transportManager, MEDIA_TYPE, MEDIA_NAME);
    }

    @Override
    public List<PayloadType> getPayloads() {
        List<PayloadType> pts = new ArrayList<PayloadType>();
        Codec[] supportedCodecs = HuaweiAudioEngine.getSupporedCodecs();
        LogUtils.d(TAG, "Supported audio codecs:" + Arrays.toString(supportedCodecs));
        boolean supportNeon = DeviceUtil.isSupportNeon();
        // A null array and an empty array both fall through to the default branch.
        if (supportedCodecs != null && supportedCodecs.length > 0) {
            for (int i = 0; i < supportedCodecs.length; i++) {
                Codec codec = supportedCodecs[i];
                String codecName = codec.getName();
                // opus is dropped without NEON even when the engine supports it. Engine codecs
                // other than opus and iLBC are never offered, although the tables also rank PCMA,
                // PCMU and G729.
                if (("opus".equalsIgnoreCase(codecName) && supportNeon)
                    || "iLBC".equalsIgnoreCase(codecName)) {
                    pts.add(new PayloadType.Audio(codec.getId(), codecName, codec.getChannels(), codec.getSampleFreq()));
                }
            }

            // Sorting and then reversing puts table index 0 first. Entries that compare equal end
            // up in the reverse of their engine order, because the sort is stable and the reverse
            // flips them.
            Collections.sort(pts, new AudioPayloadTypeComparator(supportNeon));
            // java提供的排序算法是按从小到大排序的，需要倒序后才为我们期望的顺序
            Collections.reverse(pts);
        } else {
            // 底层未返回可用的codec，使用内部缺省列表
            if (supportNeon) {
                // 当前机器支持neon
                pts.add(new PayloadType.Audio(8, "PCMA", 1, 8000));
                pts.add(new PayloadType.Audio(0, "PCMU", 1, 8000));
                pts.add(new PayloadType.Audio(97, "iLBC", 1, 8000));
                pts.add(new PayloadType.Audio(112, "opus", 1, 16000));
            }
        }
        // With no engine codecs and no NEON the list is empty. With NEON the four defaults come
        // back in insertion order, PCMA first, without passing through the comparator.
        return pts;
    }

    @Override
    public JingleMediaSession createMediaSession(PayloadType payloadType, TransportCandidate remote,
        TransportCandidate local, JingleSession jingleSession) {
        // mediaLocator is always null here; the session builds its AudioChannel from the same
        // payload, candidates and Jingle session.
        return new AudioMediaSession(payloadType, remote, local, null, jingleSession);
    }

}
