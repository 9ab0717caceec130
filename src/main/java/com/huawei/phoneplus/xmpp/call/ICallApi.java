package com.huawei.phoneplus.xmpp.call;

import android.content.Context;

import com.huawei.phoneplus.xmpp.call.exception.CallException;
import com.huawei.phoneplus.xmpp.exception.CommunicationException;

import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smackx.packet.HuaweiUserIdItem;

/**
 * Call api class <br>
 */
public interface ICallApi {
    
    /**
     * Net quality is good <br>
     */
    public static final int NET_QUALITY_GOOD = 1;
    
    /**
     * Net quality is normal <br>
     */
    public static final int NET_QUALITY_NORMAL = 2;
    
    /**
     * Net quality is bad <br>
     */
    public static final int NET_QUALITY_BAD = 3;
    
    /**
     * Having no data transfer <br>
     */
    public static final int NET_QUALITY_NO_DATA = 5;
    
    /**
     * Net quality is extremely bad <br>
     */
    public static final int NET_QUALITY_EXTREMELY_BAD = 4;

    /**
     * Call state constants <br>
     */
    public final static class State {

        /**
         * Holds int constants only and is never instantiated. The states 0 to 8 are contiguous,
         * and NOT_DEFINED is set apart at 101.
         */
        private State() {
        }

        /**
         * ready to make or incoming call
         */
        public final static int READY_TO_CALL = 0;

        /**
         * incoming call, not answered yet
         */
        public final static int INCOMING_CALL = 1;

        /**
         * send answer for incoming call
         */
        public final static int INCOMING_CALL_ANSWERING = 2;

        /**
         * outgoing call, not answered yet
         */
        public final static int OUTGOING_CALL = 3;

        /**
         * waiting remote answer for outgoing call
         */
        public final static int OUTGOING_CALL_RING_BACK = 4;

        /**
         * send cancel message for outgoing call
         */
        public final static int OUTGOING_CALL_CANCELING = 5;

        /**
         * in call
         */
        public final static int IN_CALL = 6;

        /**
         * closing session
         */
        public final static int ENDING_CALL = 7;

        /**
         * Disconnected
         */
        public final static int DISCONNECTED = 8;

        /**
         * state not defined
         */
        public final static int NOT_DEFINED = 101;
        
        /**
         * Convert state to String <br>
         * 
         * @param state the call state
         * @return the state string
         */
        public static String toString(int state) {
            String stateStr;
            // Each case must match a constant above. A new state needs its own case here, or it
            // will be reported as "NOT_DEFINED".
            switch (state) {
                case READY_TO_CALL:
                    stateStr = "READY_TO_CALL";
                    break;
                case INCOMING_CALL:
                    stateStr = "INCOMING_CALL";
                    break;
                case INCOMING_CALL_ANSWERING:
                    stateStr = "INCOMING_CALL_ANSWERING";
                    break;
                case OUTGOING_CALL:
                    stateStr = "OUTGOING_CALL";
                    break;
                case OUTGOING_CALL_RING_BACK:
                    stateStr = "OUTGOING_CALL_RING_BACK";
                    break;
                case OUTGOING_CALL_CANCELING:
                    stateStr = "OUTGOING_CALL_CANCELING";
                    break;
                case IN_CALL:
                    stateStr = "IN_CALL";
                    break;
                case ENDING_CALL:
                    stateStr = "ENDING_CALL";
                    break;
                case DISCONNECTED:
                    stateStr = "DISCONNECTED";
                    break;
                // Any unlisted value, including NOT_DEFINED itself and negative numbers, maps to
                // "NOT_DEFINED", so this never returns null.
                default:
                    stateStr = "NOT_DEFINED";
                    break;
            }
            return stateStr;
        }
    };
    
    /**
     * Initialize call api <br>
     * 
     * @param connection xmpp connection
     * @param context application context
     * @param configuration config for the call
     */
    public void init(Connection connection, Context context, CallConfiguration configuration);
    
    /**
     * make a call to a user<br>
     * @param to user name to make the call
     * @throws exception when failed in make a call
     */
    public void call(String to, String resource) throws CallException;

    /**
     * open the remote user video<br>
     * 
     * @throws exception when failed in make a video call
     */
    public void openVideo() throws CallException;
 
    /**
     * make a video call to a user<br>
     * @param to user name to make the call
     * @throws exception when failed in make a video call
     */
    public void vCall(String to, String resource) throws CallException;
    
    /**
     * Get HuaweiId by remote number <br>
     * 
     * @param numbers the remote numbers
     * @param remoteCountryCode remote country code
     * @return HuaweiUserIdItem list
     */
    public List<HuaweiUserIdItem> queryHuaweiUserId(String[] numbers, String remoteCountryCode)
        throws CommunicationException;
    
    /**
     * accept incoming call<br>
     * @throws exception when failed in accept incoming call
     */
    public void acceptCall() throws CallException;
    
    /**
     * reject incoming call<br>
     */
    public void rejectCall();
    
    /**
     * accept incoming video call<br>
     * @throws exception when failed in accept incoming video call
     */
    public void acceptVideo() throws CallException;
    
    /**
     * reject incoming video call<br>
     */
    public void rejectVideo();
    
    /**
     * pause video transfer<br>
     */
    public void pauseVideo();
    
    /**
     * resume video transfer<br>
     */
    public void resumeVideo();
    
    /**
     * close video<br>
     */
    public void closeVideo();
    
    /**
     * close session(call and/or video) with reason<br>
     * @param reason reason for session close
     */
    public void closeCall(int reason);
    
    /**
     * send session online to a user<br>
     * @param to user name to send session online
     * @throws exception when failed in send session online
     */
    public void sendSessionOnline(String to, String resource) throws CommunicationException;
    
    /**
     * get flow statistic value<br>
     * @return flow value
     */
    public long getNetFlowStatistics();
    
    /**
     * get current call state<br>
     * @return the call state @see ICallApi.State
     */
    public int getState();
    
    /**
     * get current video state<br>
     * @return the video state
     */
    public int getVideoState();
    
    /**
     * set call listener<br>
     * @param listener call listener to add
     */
    public void addCallListener(ICallListener listener);

    /**
     * remove call listener<br>
     * @param listener call listener to remove
     */
    public void removeCallListener(ICallListener listener);
    
    /**
     * set net quality watch enable or disable <br>
     * 
     * @param enable true watch enabled, false disabled
     */
    public void setNetQualityWatchEnabled(boolean enable);
    
    /**
     * set session block interceptor, used to block session at beginning<br>
     * @param interceptor the incoming call interceptor
     */
    public void setIncommingCallBlockInterceptor(IncommingCallBlockInterceptor interceptor);
    
    /**
     * set video event listener <br>
     * 
     * @param videoEventListener video event listener
     */
    public void setVideoEventListener(IVideoEventListener videoEventListener);
}
