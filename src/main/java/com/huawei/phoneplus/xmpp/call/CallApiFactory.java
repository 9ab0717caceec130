package com.huawei.phoneplus.xmpp.call;

import org.jivesoftware.smack.util.LogUtils;

/**
 * ICallApi instance factory class <br>
 */
public final class CallApiFactory {
    private static final String TAG = "CallApiFactory";
    
    // xmpp-call module release version
    public static final String MODULE_VERSION = "1.0.4";
    
    private static ICallApi api = null;
    
    private CallApiFactory() {
    }
    
    /**
     * Create ICallApi instance <br>
     * 
     * @return ICallApi instance
     */
    public static synchronized ICallApi getApi() {
        // Created lazily on first call. The method is synchronized, so concurrent callers all get
        // the same instance.
        if (null == api) {
            LogUtils.d(TAG, "xmpp-call v" + MODULE_VERSION);
            api = new CallApi();
        }
        return api;
    }
    
    /**
     * Destroy ICallApi instance <br>
     */
    public static synchronized void destroyApi() {
        LogUtils.d(TAG, "destroyApi");
        // Only a CallApi has destroy(). The field is cleared either way, so the next getApi()
        // builds a fresh instance.
        if ((null != api) && (api instanceof CallApi)) {
            ((CallApi)api).destroy();
        }
        api = null;
    }
}
