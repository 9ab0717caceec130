package com.huawei.phoneplus.xmpp.call;

import android.content.Context;

import com.huawei.phoneplus.xmpp.exception.CommunicationException;

import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smackx.jingle.packet.CallLog;

/**
 * Call log api class <br>
 */
public interface ICallLogApi {
    
    /**
     * Initialize call log api: <br>
     * 1.set connection
     * 2.set context
     * 
     * @param connection xmpp connection
     * @param context application context
     */
    public void init(Connection connection, Context context);
    
    /**
     * Search call log <br>
     * 
     * @param calltime the key for searching
     * @return the call log items
     */
    public List<CallLog.CallLogItem> searchCallLog(String calltime) throws CommunicationException;
    
    /**
     * Upload call log <br>
     * 
     * @param callLogItems the call log items to upload
     */
    public void uploadCallLog(List<CallLog.CallLogItem> callLogItems) throws CommunicationException;
    
}
