/*
 * Sends call-log search and upload requests as IQ packets over the XMPP connection stored by init,
 * and waits for each reply. Each request waits for the reply with its packet ID until the Smack
 * reply timeout. Both calls throw CommunicationException: code 1 when there is no live connection
 * or the send fails, 2 when no reply arrives, and 3 when the reply is an error. The public static
 * sessionInfo, when set, adds audio and video transport details to the first uploaded item.
 */
package com.huawei.phoneplus.xmpp.call;

import android.content.Context;

import com.huawei.phoneplus.xmpp.exception.CommunicationException;

import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.jingle.packet.CallLog;

/**
 * Call log api implementation <br>
 */
public class CallLogApi implements ICallLogApi {
    private static final String TAG = "CallLogApi";
    
    private Connection mConnection;
    
    private Context mContext;
    
    /**
     * Shared by every instance; only uploadCallLog reads it, and only when its sid matches the
     * first item's sid.
     */
    public static SessionInfo sessionInfo = null;
    
    /*
     * search call log request packet
     */
    private static class SearchCallLogReq extends IQ {
        
        public static final String NAMESPACE = "hotalk:iq:callog";
        
        public static final String NODENAME = "callog";
        
        private String calltime = null;
        
        public SearchCallLogReq(String calltime) {
            setType(IQ.Type.SET);
            this.calltime = calltime;
        }
        
        public static String getElementName() {
            return NODENAME;
        }
        
        public static String getNamespace() {
            return NAMESPACE;
        }
        
        /**
         * Builds the child element, for example calltime "X" gives <callog
         * xmlns="hotalk:iq:callog"><item><calltime>X</calltime></item></callog>; a null calltime
         * is written as the text "null".
         */
        @Override
        public String getChildElementXML() {
            StringBuilder buf = new StringBuilder();
            buf.append("<").append(getElementName());
            buf.append(" xmlns=\"").append(getNamespace()).append("\">");
            buf.append("<item>");
            buf.append("<calltime>").append(calltime).append("</calltime>");
            buf.append("</item>");
            buf.append("</").append(getElementName()).append(">");
            return buf.toString();
        }
    }
    
    @Override
    public synchronized void init(Connection connection, Context context) {
        mConnection = connection;
        mContext = context;
    }
    
    /**
     * Search call log <br>
     * 
     * @param calltime the key for searching
     * @return the call log items
     */
    @Override
    public List<CallLog.CallLogItem> searchCallLog(String calltime) throws CommunicationException {
        if (mConnection == null || !mConnection.isConnected()) {
            throw new CommunicationException(1);
        }
        SearchCallLogReq searchCallLogReq = new SearchCallLogReq(calltime);
        // Overrides the SET type set by the constructor, so the search goes out as a GET.
        searchCallLogReq.setType(IQ.Type.GET);
        PacketFilter responseFilter =
            new PacketIDFilter(searchCallLogReq.getPacketID());
        // The collector is registered before sending so that a reply arriving straight away is
        // still caught by the ID filter.
        PacketCollector collector = mConnection.createPacketCollector(responseFilter);
        try {
            mConnection.sendPacket(searchCallLogReq);
        } catch (Exception e) {
            // Unregisters the collector on send failure, since the normal cancel below is never
            // reached.
            collector.cancel();
            throw new CommunicationException(1, e);
        }
        // Blocks for up to the configured reply timeout; null means nothing with this packet ID
        // arrived in time.
        CallLog response = (CallLog)collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        // Cancelled whatever the outcome, so the collector does not stay registered on the
        // connection.
        collector.cancel();
        if (response == null) {
            throw new CommunicationException(2);
        } else if (response.getType() == IQ.Type.ERROR) {
            throw new CommunicationException(3);
        } else {
            return response.getCallLogItems();
        }
    }
    
    /**
     * Upload call log <br>
     * 
     * @param callLogItems the call log items to upload
     */
    @Override
    public void uploadCallLog(List<CallLog.CallLogItem> callLogItems) throws CommunicationException {
        if (mConnection == null || !mConnection.isConnected()) {
            throw new CommunicationException(1);
        }
        // Only the first item is checked against the session; an empty list or a null sessionInfo
        // skips the enrichment.
        if (callLogItems.size() > 0 && null != sessionInfo) {
            if ((null != callLogItems.get(0).getSid()) &&
                callLogItems.get(0).getSid().equals(sessionInfo.getSid())) {
                callLogItems.get(0).constructAudioVideoTransInfo(sessionInfo.getAudioTransport(),
                        sessionInfo.getVideoTransport());
            }
        }
        CallLog log = new CallLog();
        // Marks the log as coming from the connection's own logged-in user.
        log.setFrom(mConnection.getUser());
        log.setType(IQ.Type.SET);
        log.setCallLogItems(callLogItems);
        PacketFilter responseFilter = new PacketIDFilter(log.getPacketID());
        PacketCollector collector = mConnection.createPacketCollector(responseFilter);
        try {
            mConnection.sendPacket(log);
        } catch (Exception e) {
            collector.cancel();
            throw new CommunicationException(1, e);
        }
        CallLog response = (CallLog)collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        collector.cancel();
        if (response == null) {
            throw new CommunicationException(2);
        } else if (response.getType() == IQ.Type.ERROR) {
            throw new CommunicationException(3);
        }
    }
}
