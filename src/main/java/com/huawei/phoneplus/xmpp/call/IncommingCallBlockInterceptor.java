package com.huawei.phoneplus.xmpp.call;

/**
 * Incoming call block interceptor class <br>
 */
public interface IncommingCallBlockInterceptor {
    
    /**
     * Check the JID in the intercept list or not <br>
     * 
     * @param jid the JID of the remote
     * @return true if the call is to be blocked, false otherwise
     */
    public boolean isBlock(String jid);
}
