/*
 * Builds the XML body of a SET IQ, in the namespace given by NAMESPACE, that carries a list of
 * call records. Each CallLogItem holds one call's fields and writes itself as an item element; its
 * Net and TransportInfo members add nested server and per-media transport elements. Serialization
 * runs from getChildElementXML through each item's toXML into Net.toXML and TransportInfo.toXML.
 * constructAudioVideoTransInfo fills an item's server and transport data from STUN statistics
 * through convertStunTransportInfo. The static needUploadVideoTrackInfo flag is read at that
 * moment, so it must be set first for the video quality track to be attached.
 */
package org.jivesoftware.smackx.jingle.packet;

import android.text.TextUtils;

import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;
import com.huawei.phoneplus.xmpp.call.nat.StunTransportInfo;
import com.huawei.phoneplus.xmpp.call.utils.MediaQualityWatcherUtil;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smack.util.StringUtils;

public class CallLog extends IQ {
    public static final String NAMESPACE = "hotalk:iq:callog";

    public static final String NODENAME = "callog";

    /**
     * One flag shared by every CallLog and every item; it starts false and is read only inside
     * constructAudioVideoTransInfo.
     */
    private static boolean needUploadVideoTrackInfo = false;

    public static String getElementName() {
        return NODENAME;
    }

    public static String getNamespace() {
        return NAMESPACE;
    }

    /**
     * Starts empty; items serialize in insertion order, so list order is the order of the item
     * elements in the IQ.
     */
    private List<CallLogItem> callLogItems = new ArrayList<CallLogItem>();

    public CallLog() {
        // Every CallLog starts as a SET IQ; a caller wanting another type has to change it after
        // construction.
        setType(IQ.Type.SET);
    }

    /**
     * Returns the live list, not a copy, so changes made through it appear in the next
     * getChildElementXML call.
     */
    public List<CallLogItem> getCallLogItems() {
        return callLogItems;
    }

    /**
     * Replaces the list reference as given; a null list makes addCallLogItem and
     * getChildElementXML throw NullPointerException.
     */
    public void setCallLogItems(List<CallLogItem> callLogItems) {
        this.callLogItems = callLogItems;
    }

    public void addCallLogItem(CallLogItem callLogItem) {
        this.callLogItems.add(callLogItem);
    }

    /**
     * Removes the first equal element. CallLogItem does not override equals, so this matches by
     * identity only, and an absent item is a no-op.
     */
    public void removeCallLogItem(CallLogItem callLogItem) {
        this.callLogItems.remove(callLogItem);
    }

    @Override
    public String getChildElementXML() {
        // With no items the result is just the open and close callog tags with the xmlns
        // attribute; with two items their item XML sits between them in list order.
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(getElementName());
        buf.append(" xmlns=\"").append(getNamespace()).append("\">");
        for (CallLogItem callLogItem : callLogItems) {
            // Null entries are skipped rather than serialized, so a list holding only nulls yields
            // the same output as an empty list.
            if (callLogItem != null) {
                buf.append(callLogItem.toXML());
            }
        }
        buf.append("</").append(getElementName()).append(">");
        return buf.toString();
    }

    @SuppressWarnings("synthetic-access")
    public static class CallLogItem {
        private String sid;

        private String initiator;

        private String responder;

        private String calltime;

        private String endtime;

        private String duration;

        /**
         * Primitive counters such as flow, calltype and accessinfo default to 0 and are always
         * written, so an unset value reads as 0 on the wire.
         */
        private long flow;

        private String device;

        private int calltype;

        private String type;

        private String settime;

        private String reason;

        private String nettype;

        private String deviceId;

        private String netinfo;

        private String mediainfo;

        private String mos;

        private int accessinfo;

        private Net serverInfo;

        private TransportInfo audioTransportInfo;

        private TransportInfo videoTransportInfo;

        private String wifissid;

        private String clientversion;

        /**
         * Writes sid through type unconditionally, then optional text fields only when non-empty,
         * then accessinfo, the optional net and media blocks, the optional deviceinfo, and finally
         * clientversion. The receiver sees this fixed element order.
         */
        public String toXML() {
            StringBuilder buf = new StringBuilder();
            // The always-written string fields are appended as they are. StringBuilder writes a
            // null String as the four letters null, so an unset sid produces that text inside the
            // sid element.
            buf.append("<item><sid>").append(this.sid).append("</sid>");
            buf.append("<initiator>").append(this.initiator).append("</initiator>");
            buf.append("<responder>").append(this.responder).append("</responder>");
            buf.append("<calltime>").append(this.calltime).append("</calltime>");
            buf.append("<endtime>").append(this.endtime).append("</endtime>");
            buf.append("<duration>").append(this.duration).append("</duration>");
            buf.append("<flow>").append(this.flow).append("</flow>");
            buf.append("<device>").append(this.device).append("</device>");
            buf.append("<calltype>").append(this.calltype).append("</calltype>");
            buf.append("<type>").append(this.type).append("</type>");
            // TextUtils.isEmpty is true for both null and an empty string, so each optional
            // element is left out entirely in either case.
            if (!TextUtils.isEmpty(this.settime)) {
                buf.append("<settime>").append(this.settime).append("</settime>");
            }
            if (!TextUtils.isEmpty(this.reason)) {
                buf.append("<reason>").append(this.reason).append("</reason>");
            }
            if (!TextUtils.isEmpty(this.nettype)) {
                buf.append("<nettype>").append(this.nettype).append("</nettype>");
            }
            if (!TextUtils.isEmpty(this.deviceId)) {
                buf.append("<deviceId>").append(this.deviceId).append("</deviceId>");
            }
            if (!TextUtils.isEmpty(this.netinfo)) {
                buf.append("<netinfo>").append(this.netinfo).append("</netinfo>");
            }
            if (!TextUtils.isEmpty(this.mediainfo)) {
                buf.append("<mediainfo>").append(this.mediainfo).append("</mediainfo>");
            }
            if (!TextUtils.isEmpty(this.mos)) {
                buf.append("<mos>").append(this.mos).append("</mos>");
            }
            buf.append("<accessinfo>").append(this.accessinfo).append("</accessinfo>");
            // serverInfo is set by setServerInfo or by constructAudioVideoTransInfo when audio
            // data is given. Left null, it adds no net element.
            if(this.serverInfo != null){
                buf.append(this.serverInfo.toXML());
            }
            if(this.audioTransportInfo != null){
                buf.append(this.audioTransportInfo.toXML());
            }
            if(this.videoTransportInfo != null){
                buf.append(this.videoTransportInfo.toXML());
            }
            if (!TextUtils.isEmpty(this.wifissid)) {
                // the SSID is chosen by whoever runs the network, so it is escaped
                buf.append("<deviceinfo><wifissid>").append(StringUtils.escapeForXML(this.wifissid))
                        .append("</wifissid></deviceinfo>");
            }
            // The fallback is assigned to the field itself, not only to the output, so after the
            // first toXML call getClientVersion returns the default instead of null.
            if(org.jivesoftware.smack.util.StringUtils.isEmpty(clientversion)){
                clientversion="1.0.4";
            }
            buf.append("<clientversion>").append(this.clientversion).append("</clientversion>");
            buf.append("</item>");
            return buf.toString();
        }

        /**
         * @return the sid
         */
        public String getSid() {
            return this.sid;
        }

        /**
         * @param sid the sid to set
         */
        public void setSid(String sid) {
            this.sid = sid;
        }

        /**
         * @return the initiator
         */
        public String getInitiator() {
            return this.initiator;
        }

        /**
         * @param initiator the initiator to set
         */
        public void setInitiator(String initiator) {
            this.initiator = initiator;
        }

        /**
         * @return the responder
         */
        public String getResponder() {
            return this.responder;
        }

        /**
         * @param responder the responder to set
         */
        public void setResponder(String responder) {
            this.responder = responder;
        }

        public void setCalltime(String calltime) {
            this.calltime = calltime;
        }

        public String getCalltime() {
            return calltime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getDuration() {
            return duration;
        }

        public long getFlow() {
            return flow;
        }

        public void setFlow(long flow) {
            this.flow = flow;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public int getCalltype() {
            return calltype;
        }

        public void setCalltype(int calltype) {
            this.calltype = calltype;
        }

        public String getType() {
            return this.type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSettime() {
            return settime;
        }

        public void setSettime(String settime) {
            this.settime = settime;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getNetType() {
            return nettype;
        }

        public void setNetType(String nettype) {
            this.nettype = nettype;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getNetinfo() {
            return netinfo;
        }

        public void setNetinfo(String netinfo) {
            this.netinfo = netinfo;
        }

        public String getMediainfo() {
            return mediainfo;
        }

        public void setMediainfo(String mediainfo) {
            this.mediainfo = mediainfo;
        }

        public String getMos() {
            return mos;
        }

        public void setMos(String mos) {
            this.mos = mos;
        }

        public int getAccessInfo() {
            return accessinfo;
        }

        public void setAccessInfo(int accessinfo) {
            this.accessinfo = accessinfo;
        }

        public Net getServerInfo() {
            return serverInfo;
        }

        public void setServerInfo(Net ServerInfo) {
            this.serverInfo = ServerInfo;
        }

        public TransportInfo getAudioTransportInfo() {
            return audioTransportInfo;
        }

        /**
         * Stores the TransportInfo as given. Its own mediaType decides the element name it writes,
         * whichever of the audio or video slots it is put in.
         */
        public void setAudioTransportInfo(TransportInfo audioTransportInfo) {
            this.audioTransportInfo = audioTransportInfo;
        }

        public void setAudioTransportInfo(StunTransportInfo audioTransportInfo) {

        }

        public TransportInfo getVideoTransportInfo() {
            return videoTransportInfo;
        }

        public void setVideoTransportInfo(TransportInfo videoTransportInfo) {
            this.videoTransportInfo = videoTransportInfo;
        }

        public String getWifissid() {
            return wifissid;
        }

        public void setWifissid(String wifissid) {
            this.wifissid = wifissid;
        }

        public String getClientVersion() {
            return clientversion;
        }

        public void setClientVersion(String clientversion) {
            this.clientversion = clientversion;
        }

        /**
         * Server-side network summary written as a single net element. The constructor and setters
         * accept null, and null parts are simply left out.
         */
        public static class Net {
            private String inistunserv;

            private String resstunserv;

            private String routetrace;

            public Net(String inistunserv,String resstunserv,String routetrace){
                this.inistunserv = inistunserv;
                this.resstunserv = resstunserv;
                this.routetrace = routetrace;
            }

            /**
             * Each child is written only when non-empty, so new Net(null, null, null) serializes
             * as an empty net element pair.
             */
            public String toXML() {
                StringBuilder buf = new StringBuilder();
                buf.append("<net>");
                if(!TextUtils.isEmpty(this.inistunserv)){
                    buf.append("<inistunserv>").append(this.inistunserv).append("</inistunserv>");
                }
                if(!TextUtils.isEmpty(this.resstunserv)){
                    buf.append("<resstunserv>").append(this.resstunserv).append("</resstunserv>");
                }
                if(!TextUtils.isEmpty(routetrace)){
                    buf.append("<routetrace>").append(this.routetrace).append("</routetrace>");
                }
                buf.append("</net>");
                return buf.toString();
            }

            public String getInistunserv() {
                return inistunserv;
            }

            public void setInistunserv(String inistunserv) {
                this.inistunserv = inistunserv;
            }

            public String getResstunserv() {
                return resstunserv;
            }

            public void setResstunserv(String resstunserv) {
                this.resstunserv = resstunserv;
            }

            public String getRoutetrace() {
                return routetrace;
            }

            public void setRoutetrace(String routetrace) {
                this.routetrace = routetrace;
            }


        }

        //audio video
        public static class TransportInfo {
            public static final String audioTransportInfo = "audio";
            /**
             * This constant does two jobs: it is the element name written for video transport
             * info, and toXML compares against it to decide whether the video quality fields are
             * added.
             */
            public static final String videoTransportInfo = "vedio";

            private String allocaddr;
            private long allocdur;
            private String connchkrs;
            private long connchkdur;
            private long sendpacount;
            private long sendpafailedcount;
            private long recvpacount;
            private boolean routechange;
            private String quality;
            private String mediaType;

            /**
             * Written out only when mediaType equals the video constant; for audio info it is
             * ignored even if set.
             */
            private MediaQualityWatcherUtil.VideoQPTrack videoQPTrack;

            /**
             * A media type of video, in any letter case, is replaced by the videoTransportInfo
             * constant so that toXML's equality check matches it. Any other value, audio or null
             * included, is kept unchanged and becomes the element name.
             */
            public TransportInfo(String mediaType) {
                if("video".equalsIgnoreCase(mediaType)){
                    this.mediaType = videoTransportInfo;
                }else{
                    this.mediaType = mediaType;
                }
            }

            public String getAllocaddr() {
                return allocaddr;
            }

            public void setAllocaddr(String allocaddr) {
                this.allocaddr = allocaddr;
            }

            public long getAllocdur() {
                return allocdur;
            }

            public void setAllocdur(long allocdur) {
                this.allocdur = allocdur;
            }

            public String getConnchkrs() {
                return connchkrs;
            }

            public void setConnchkrs(String connchkrs) {
                this.connchkrs = connchkrs;
            }

            public long getConnchkdur() {
                return connchkdur;
            }

            public void setConnchkdur(long connchkdur) {
                this.connchkdur = connchkdur;
            }

            public long getSendpacount() {
                return sendpacount;
            }

            public void setSendpacount(long sendpacount) {
                this.sendpacount = sendpacount;
            }

            public long getSendpafailedcount() {
                return sendpafailedcount;
            }

            public void setSendpafailedcount(long sendpafailedcount) {
                this.sendpafailedcount = sendpafailedcount;
            }

            public long getRecvpacount() {
                return recvpacount;
            }

            public void setRecvpacount(long recvpacount) {
                this.recvpacount = recvpacount;
            }

            public boolean getRoutechange() {
                return routechange;
            }

            public void setRoutechange(boolean routechange) {
                this.routechange = routechange;
            }

            public String getQuality() {
                return quality;
            }

            public void setQuality(String quality) {
                this.quality = quality;
            }

            public MediaQualityWatcherUtil.VideoQPTrack getVideoQPTrack() {
                return videoQPTrack;
            }

            public void setVideoQPTrack(MediaQualityWatcherUtil.VideoQPTrack videoQPTrack) {
                this.videoQPTrack = videoQPTrack;
            }

            /**
             * The element name comes from mediaType, so audio info yields an audio element and
             * mapped video info yields an element named by the video constant. Numeric counters
             * are always written; strings and the flag appear only when set.
             */
            public String toXML() {
                StringBuilder buf = new StringBuilder();
                buf.append("<").append(this.mediaType).append(">");
                if (!TextUtils.isEmpty(this.allocaddr)) {
                    buf.append("<allocaddr>").append(this.allocaddr).append("</allocaddr>");
                }
                buf.append("<allocdur>").append(this.allocdur).append("</allocdur>");
                if (!TextUtils.isEmpty(this.connchkrs)) {
                    buf.append("<connchkrs>").append(this.connchkrs).append("</connchkrs>");
                }
                buf.append("<connchkdur>").append(this.connchkdur).append("</connchkdur>");
                buf.append("<sendpacount>").append(this.sendpacount).append("</sendpacount>");
                buf.append("<sendpafailedcount >").append(this.sendpafailedcount).append("</sendpafailedcount>");
                buf.append("<recvpacount>").append(this.recvpacount).append("</recvpacount>");
                // routechange is emitted only when true, so false and never-set look the same to
                // the receiver.
                if(this.routechange){
                    buf.append("<routechange>").append(this.routechange).append("</routechange>");
                }
                if(!TextUtils.isEmpty(quality)){
                    buf.append("<quality>").append(this.quality).append("</quality>");
                }
                // Inside this nested class the name videoTransportInfo resolves to the static
                // constant above, not to CallLogItem's instance field of the same name.
                LogUtils.d("CallLog","videoTransportInfo ="+videoTransportInfo+":"+this.videoQPTrack);
                // Calling equals on the constant is fine even when mediaType is null. Each QP
                // value is then added only if non-empty, so a track with every value empty adds
                // nothing.
                if(videoTransportInfo.equals(mediaType)&&this.videoQPTrack!=null){
                    if(!TextUtils.isEmpty(videoQPTrack.getDetectedbw())){
                        buf.append("<detectedbw>").append(videoQPTrack.getDetectedbw()).append("</detectedbw>");
                    }
                    if(!TextUtils.isEmpty(videoQPTrack.getSendbw())){
                        buf.append("<sendbw>").append(videoQPTrack.getSendbw()).append("</sendbw>");
                    }
                    if(!TextUtils.isEmpty(videoQPTrack.getEncodebr())){
                        buf.append("<encodebr>").append(videoQPTrack.getEncodebr()).append("</encodebr>");
                    }
                    if(!TextUtils.isEmpty(videoQPTrack.getRecvbw())){
                        buf.append("<recvbw>").append(videoQPTrack.getRecvbw()).append("</recvbw>");
                    }
                    if(!TextUtils.isEmpty(videoQPTrack.getFps())){
                        buf.append("<fps>").append(videoQPTrack.getFps()).append("</fps>");
                    }
                    if(!TextUtils.isEmpty(videoQPTrack.getLostrate())){
                        buf.append("<lostrate>").append(videoQPTrack.getLostrate()).append("</lostrate>");
                    }
                    if(!TextUtils.isEmpty(videoQPTrack.getRtt())){
                        buf.append("<rtt>").append(videoQPTrack.getRtt()).append("</rtt>");
                    }
                    if(!TextUtils.isEmpty(videoQPTrack.getRefFecRate())){
                        buf.append("<reffecrate>").append(videoQPTrack.getRefFecRate()).append("</reffecrate>");
                    }
                    if(!TextUtils.isEmpty(videoQPTrack.getNonRefFecRate())){
                        buf.append("<nonreffecrate>").append(videoQPTrack.getNonRefFecRate()).append("</nonreffecrate>");
                    }
                }
                buf.append("</").append(this.mediaType).append(">");
                return buf.toString();
            }

        }

        /**
         * The parameters shadow the item fields of the same names; the fields are reached through
         * this. Either argument may be null, and a null argument leaves the matching existing
         * field unchanged.
         */
        public void constructAudioVideoTransInfo(StunTransportInfo audioTransportInfo, StunTransportInfo videoTransportInfo) {
            if(audioTransportInfo != null){
                // Server info comes from the audio statistics alone: long2Ip converts the
                // controlling and controlled server addresses, and routetrace stays null, so no
                // routetrace element is written.
                this.serverInfo = new Net(HuaweiNat.long2Ip(audioTransportInfo.getControllingServerIp()),
                        HuaweiNat.long2Ip(audioTransportInfo.getControlledServerIp()), null);
                this.audioTransportInfo = convertStunTransportInfo(audioTransportInfo);
            }
            // Video is handled independently of audio, so video-only data sets videoTransportInfo
            // but leaves serverInfo as it was.
            if(videoTransportInfo != null){
                this.videoTransportInfo = convertStunTransportInfo(videoTransportInfo);
                // The static flag is read at call time; changing it afterwards does not add or
                // remove a track already copied into this item.
                if(needUploadVideoTrackInfo){
                    this.videoTransportInfo.setVideoQPTrack(videoTransportInfo.getVideoQPTrack());
                }
            }

        }

        /**
         * Copies STUN statistics into a new TransportInfo. The media type string passes through
         * the TransportInfo constructor, so a video source gets the video constant as its element
         * name.
         */
        private TransportInfo convertStunTransportInfo(StunTransportInfo stunTransInfo)
        {
            TransportInfo transInfo = new TransportInfo(stunTransInfo
                    .getMediaType());
            // allocaddr takes the form
            // controllingHost,controllingSrflx,controllingRelay;controlledHost,controlledSrflx,controlledRelay;
            // with each address passed through long2Ip. With addresses a to f in that order, the
            // string is a,b,c;d,e,f; including the trailing semicolon.
            StringBuilder allocAddr = new StringBuilder();
            allocAddr.append(HuaweiNat.long2Ip(stunTransInfo.getControllingHostIP())).append(",");
            allocAddr.append(HuaweiNat.long2Ip(stunTransInfo.getControllingSrflxIP())).append(",");
            allocAddr.append(HuaweiNat.long2Ip(stunTransInfo.getControllingRelayIP())).append(";");
            allocAddr.append(HuaweiNat.long2Ip(stunTransInfo.getControlledHostIP())).append(",");
            allocAddr.append(HuaweiNat.long2Ip(stunTransInfo.getControlledSrflxIP())).append(",");
            allocAddr.append(HuaweiNat.long2Ip(stunTransInfo.getControlledRelayIP())).append(";");
            transInfo.setAllocaddr(allocAddr.toString());
            // The gathering time goes into allocdur unchanged, so its unit is whatever
            // StunTransportInfo reports.
            transInfo.setAllocdur(stunTransInfo.getGatherAddrTime());

            // connchkrs holds three semicolon-terminated pairs: used addresses, used ports, then
            // protocol and connection type. With addresses x and y, ports 5000 and 5002, protocol
            // p and type t, it reads x,y;5000,5002;p,t;
            StringBuilder connCheckRs = new StringBuilder();
            connCheckRs.append(HuaweiNat.long2Ip(stunTransInfo.getControllingUsedIP())).append(",")
                    .append(HuaweiNat.long2Ip(stunTransInfo.getControlledUsedIP())).append(";");
            connCheckRs.append(stunTransInfo.getControllingUsedPort()).append(",")
                    .append(stunTransInfo.getControlledUsedPort()).append(";");
            connCheckRs.append(stunTransInfo.getProtocolType()).append(",")
                    .append(stunTransInfo.getConnType()).append(";");
            transInfo.setConnchkrs(connCheckRs.toString());
            transInfo.setConnchkdur(stunTransInfo.getConnChkTime());
            // Send count, send-loss count and receive count are copied as they are, and
            // routechange is never set here, so it stays false and is not written.
            transInfo.setSendpacount(stunTransInfo.getSendPackageNum());
            transInfo.setSendpafailedcount(stunTransInfo.getSendPackageLossNum());
            transInfo.setRecvpacount(stunTransInfo.getRecvPackageNum());
            transInfo.setQuality(stunTransInfo.getQuality());

            return transInfo;
        }

    }

    /**
     * Static, so it affects every later constructAudioVideoTransInfo call on any item, but no item
     * that was already built.
     */
    public static void setNeedUploadVideoTrackInfo(boolean needUploadVideoTrackInfo) {
        CallLog.needUploadVideoTrackInfo = needUploadVideoTrackInfo;
    }
}
