/*
 * Bridges Java to the native ICE/NAT libraries, which loadLibrary must load before any native
 * method here can be called; native results come back through the listener objects passed as
 * arguments. Around the natives sit helpers that pick a local port, resolve the STUN server with
 * bounded waits, and convert dotted IPv4 strings to and from long values. init_net_carrier_info
 * chains these steps: it resolves the STUN address (cached in the ICETokenAuth singleton), starts
 * an intelligent-DNS session, waits on one DnsOrCarrierListener, collects carrier info while
 * waiting on a second, then frees whichever native handles it obtained.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.util.DNSUtil;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.jingle.JingleConfiguration;
import org.jivesoftware.smackx.jingle.nat.ICECandidate;
import org.jivesoftware.smackx.jingle.nat.ICEResolver;
import org.jivesoftware.smackx.jingle.nat.TransportNegotiator;

public final class HuaweiNat
{
    public static final int LOG_LEVEL_NONE = 0;
    
    public static final int LOG_LEVEL_NOTICE = 5;
    
    public static final int LOG_LEVEL_WARNING = 4;
    
    public static final int LOG_LEVEL_INFO = 6;

    public static final int ROUTE_STRATEGY_P2P_FIRST = 0;
    
    public static final int ROUTE_STRATEGY_RELAY_FIRST = 1;
    
    public static final int ROUTE_STRATEGY_H2H_FIRST = 2;
    
    public static final int ROUTE_STRATEGY_P2P_NORELAY = 3;
    
    public static final int ROUTE_STRATEGY_DEFAULT = -1;
    
    /**
     * Mutable process-wide statics: every caller in the process reads and writes the same value.
     */
    public static int routeStrategy = ROUTE_STRATEGY_DEFAULT;
    
    public static boolean tlsEnabled = true;
    
    public static boolean tosEnabled = false;

    private static final String TAG = "HuaweiNat";

    // Load Huawei Native Lib
    // This is error-proof code ,will try to load the library in different ways.
    public static int loadLibrary( Context context )
    {
        // Tries three places in turn and stops at the first where both libraries load: the app's
        // own data-dir lib folder, then /system/lib, then the default library path by name. It
        // returns 0 on success and -1 when all three fail. Throwable is caught, so Errors such as
        // UnsatisfiedLinkError are logged and swallowed rather than thrown.
        boolean loaded = false;
        int error = 0;
        String appLibPath = context.getApplicationInfo().dataDir + "/lib";

        if ( !loaded )
        {
            try
            {
                // In every attempt the ice library loads before the second one; if the first
                // succeeds and the second throws, the next attempt loads both again.
                System.load( appLibPath + "/libice.so" );
                System.load( appLibPath + "/libHuaweiNat.so" );
                loaded = true;
            }
            catch ( Throwable e1 )
            {
                LogUtils.e( TAG, "error when load library", e1 );
                loaded = false;
            }
        }
        if ( !loaded )
        {
            try
            {
                System.load( "/system/lib/libice.so" );
                System.load( "/system/lib/libHuaweiNat.so" );
                loaded = true;
            }
            catch ( Throwable e1 )
            {
                LogUtils.e( TAG, "error when load library", e1 );
                loaded = false;
            }
        }
        if ( !loaded )
        {
            try
            {
                System.loadLibrary( "ice" );
                System.loadLibrary( "HuaweiNat" );
                loaded = true;
            }
            catch ( Throwable e1 )
            {
                LogUtils.e( TAG,"error when load library", e1 );
                loaded = false;
            }
        }
        if ( !loaded )
        {
            error = -1;
        }
        return error;
    }

    public static int getFreePort() 
    {
        // min is 10000
        // max is 60000
        ServerSocket ss;
        int recycleCnt = 10;
        int free_port = 0;
        for (int k = 0; k < recycleCnt; k++)
        {
            // Math.round(random * 50000) gives 0..50000, so candidates fall in 10000..60000. For
            // example, random 0.12345 gives 6172.5, which rounds to 6173, so the candidate is
            // 16173.
            free_port = (int) (10000 + Math.round(Math.random() * 50000));
            // Odd candidates are bumped to the next even number, so 16173 becomes 16174. The
            // largest odd value, 59999, becomes 60000, which keeps the range intact.
            if (free_port % 2 != 0)
            {
                free_port += 1;
            }
            // A port counts as free if a ServerSocket can bind it; the socket is closed at once,
            // so the port is only known to be free at that moment. A failed bind prints the
            // exception, and the loop tries another candidate, up to 10 in all.
            try
            {
                ss = new ServerSocket( free_port );
                free_port = ss.getLocalPort();
                ss.close();
                return free_port;
            }
            catch ( IOException e )
            {
                e.printStackTrace();
            }
        }

        // system will bind a free port automatically
        try
        {
            // Binding port 0 lets the system choose any free port; if even this bind fails, the
            // method returns the last random candidate, which was never bound.
            ServerSocket ssa = new ServerSocket( 0 );
            free_port = ssa.getLocalPort();
            ssa.close();
        }
        catch ( IOException e )
        {
            e.printStackTrace();
        }

        return free_port;
    }
    /**
     * Resolves the domain first using java network code and, if that yields nothing,
     * using DNSUtil.resolveDNSByGoogle. Each step waits at most 5 seconds.
     * 
     * @param host the domain to be resolved
     * 
     * @return the resolved address, or null if the host is empty or could not be resolved.
     */
    public static String resolveServerDns(final String host)
    {
        String resolvedAddr = null;
        // One-element arrays let the anonymous worker threads store results that the calling
        // thread reads afterwards, since captured locals must be final.
        final String[] resolvedAddr1 = new String[1];
        final String[] resolvedAddr3 = new String[1];
        if(host == null || "".equals(host) )
        {
            return resolvedAddr;
        }
        final Semaphore [] dnsResolveSemaphore1 = new Semaphore[1];
        // The semaphore has one permit, and the caller takes it right away. The later tryAcquire
        // therefore blocks until the worker releases it or 5000 ms pass, whichever comes first.
        dnsResolveSemaphore1[0] = new Semaphore(1);
        
        LogUtils.d(TAG, "(Step 1)Before resolvedServerAddr = " + resolvedAddr1[0]);
        try
        {
            dnsResolveSemaphore1[0].acquire();
        }
        catch ( InterruptedException e1 )
        {
            
        }
        
        new Thread( new Runnable()
        {
            public void run()
            {
                try
                {
                    // On success the worker stores the textual address. On any exception it only
                    // logs and releases, leaving the slot null, so step 2 will run.
                    resolvedAddr1[0] = InetAddress.getByName( host ).getHostAddress();
                    dnsResolveSemaphore1[0].release();
                }
                catch ( Exception e )
                {
                    LogUtils.e( TAG, "(Step 1)DNS resolve failed", e );
                    dnsResolveSemaphore1[0].release();
                }
            }
        } ).start();
        
        try
        {
            // The tryAcquire result is not checked: whatever the slot holds at that moment is
            // used, and it is null if the lookup has not finished.
            dnsResolveSemaphore1[0].tryAcquire( 5000L, TimeUnit.MILLISECONDS );
        }
        catch ( InterruptedException e1 )
        {
            
        }
        
        LogUtils.d(TAG, "(Step 1)End resolvedServerAddr = " + resolvedAddr1[0]);
        if(resolvedAddr1[0] != null){
        	resolvedAddr =resolvedAddr1[0];
        }
        
        // The second lookup runs only when the first produced nothing, so the caller can wait
        // about 10 seconds in total.
        if(resolvedAddr == null){
        	 final Semaphore [] dnsResolveSemaphore2 = new Semaphore[1];
             dnsResolveSemaphore2[0] = new Semaphore(1);
             LogUtils.d(TAG, "(Step 2)Before resolvedServerAddr = " + resolvedAddr3[0]);
             try
             {
                 dnsResolveSemaphore2[0].acquire();
             }
             catch ( InterruptedException e1 )
             {
                 
             }
             
             new Thread( new Runnable()
             {
                 public void run()
                 {
                     // This call has no try/catch; should it throw, release is skipped and the
                     // caller waits the full 5 seconds.
                     resolvedAddr3[0] = DNSUtil.resolveDNSByGoogle( host );
                     dnsResolveSemaphore2[0].release();
                 }
             } ).start();
             
             try
             {
                 dnsResolveSemaphore2[0].tryAcquire( 5000L, TimeUnit.MILLISECONDS );
             }
             catch ( InterruptedException e )
             {
                 
             }
             
             LogUtils.d(TAG, "(Step 2)End resolvedServerAddr = " + resolvedAddr3[0]);
             if(resolvedAddr3[0] != null){
             	  resolvedAddr = resolvedAddr3[0];
             }	 	 	 
        }
        return resolvedAddr;
    }
    
    /**
     * Returns the cached stun server address if present; otherwise resolves the domain
     * with resolveServerDns and caches a non-null result.
     * 
     * @param host the domain to be resolved
     * @return the resolved address, or null if the host is empty or could not be resolved.
     */
    public static String resolveStunServerDns(String host)
    {
        // A null or empty host returns null without reading or touching the cache.
        String resolvedStunAddr = host;
        if(host == null || "".equals(host)){
        	return null;
        }
        // The cached IP wins whatever host is passed, so a different host given later still gets
        // the first cached address.
        if (ICETokenAuth.getInstance().getResolvedStunIp() != null)
        {
            resolvedStunAddr = ICETokenAuth.getInstance().getResolvedStunIp();
        }
        else
        {
        	resolvedStunAddr = resolveServerDns(host);
        	// Only non-null results are cached, so a failed resolution is retried on the next
        	// call.
        	if(resolvedStunAddr != null){
        		ICETokenAuth.getInstance().setResolvedStunIp( resolvedStunAddr );
        	}
            
        }
        
        return resolvedStunAddr;
    }

    public static void init_net_carrier_info( String strSvrDomainOrIP, int port,
        String strLocalIP )
    {
        // The whole probe runs on the calling thread and can block for both native timeouts plus
        // up to about 10 seconds of DNS; ICETokenAuth.startCollectCarrierInfo calls it from a new
        // thread.
        long sTimeMillis = System.currentTimeMillis();
        LogUtils.d( TAG, "init_net_carrier_info begin, begin time:"  + sTimeMillis);

        // 得到本地IP
        long lLocalIP = ip2Long( strLocalIP );
        // The native call takes the local IP as a one-element array plus its length.
        long[] aLocalIP = { lLocalIP };

        // 获取一个空闲端口
        int collect_rtp_port = getFreePort();

        // 开始做dns解析
        int nSessionID = -1;
        int nCollectionID = -1;
        
        String resolvedStunAddr = resolveStunServerDns(strSvrDomainOrIP);
        // When resolution yields nothing, the raw domain or IP string goes to the native layer
        // instead.
        if(resolvedStunAddr == null){
        	resolvedStunAddr = strSvrDomainOrIP;
        }
        final DnsOrCarrierListener initIntelligentDnsListener = new DnsOrCarrierListener();
        nSessionID = init_intelligent_dns( resolvedStunAddr, port, "test",
            "test", ICETokenAuth.getInstance(), initIntelligentDnsListener );
        LogUtils.d( TAG, "init_intelligent_dns sid=" + nSessionID );
        boolean onDnsTimeout = true;
        // A negative session id means the native layer did not start the session; every later step
        // is then skipped and nothing is freed.
        if ( nSessionID >= 0 )
        {
            // 等待dns解析的回调结果
            boolean onStopGuard = initIntelligentDnsListener.guardOperation( JingleConfiguration.getStunDnsResolveTimeOut() );
            // guardOperation returns true once a callback releases the permit, but stopGuard also
            // releases it without setting success, so both checks are needed before continuing.
            onDnsTimeout = !onStopGuard;
            if ( !onDnsTimeout && initIntelligentDnsListener.isOperationSuccessed() )
            {
                final DnsOrCarrierListener collectCarrierListener = new DnsOrCarrierListener();
                // Carrier collection reuses the DNS session id and the port chosen by getFreePort,
                // and runs only after a successful DNS callback.
                nCollectionID = collect_carrier_info( nSessionID,
                    17, collect_rtp_port, aLocalIP,
                    aLocalIP.length, collectCarrierListener );
                LogUtils.d( TAG, "collect_carrier_info mid=" + nCollectionID );
                boolean onCallBackTimeout = false;
                if ( nCollectionID >= 0 )
                {
                    boolean onStopGuard2 = collectCarrierListener.guardOperation( JingleConfiguration.getCarrierCollectTimeOut() );
                    onCallBackTimeout = !onStopGuard2;
                    if ( !onCallBackTimeout && collectCarrierListener.isOperationSuccessed() )
                    {
                        LogUtils.d( TAG, "collecting carrier is successed." );
                    }
                    else
                    {
                        LogUtils.e( TAG, "ERROR: collecting carrier isn't successed." );
                    }
                }
            }
            else
            {
                LogUtils.e( TAG,
                    "ERROR: dns resolving isn't successed before collecting carrier information" );
            }
        }

        // exit, clean up resources
        if ( nCollectionID >= 0 )
        {
            // Handles are freed media first, then session, and only those actually obtained. This
            // cleanup runs after timeouts and failures as well as after success.
            carrier_collect_ice_media_free( nCollectionID );
        }
        if ( nSessionID >= 0 )
        {
            carrier_collect_ice_session_free( nSessionID );
        }

        long eTimeMillis = System.currentTimeMillis();
        LogUtils.d( TAG, "init_net_carrier_info finished, end time:" + eTimeMillis
            + ", total time:" + ( eTimeMillis - sTimeMillis ) );
    }

    public static long ip2Long( String strip )
    {
        if ( strip == null || "".equals( strip ) )
        {
            return 0;
        }

        long[] ip = new long[4];

        // 先找到IP地址字符串中.的位置
        int position1 = strip.indexOf( "." );
        int position2 = strip.indexOf( ".", position1 + 1 );
        int position3 = strip.indexOf( ".", position2 + 1 );
        // 将每个.之间的字符串转换成整型
        ip[0] = Long.parseLong( strip.substring( 0, position1 ) );
        ip[1] = Long.parseLong( strip.substring( position1 + 1, position2 ) );
        ip[2] = Long.parseLong( strip.substring( position2 + 1, position3 ) );
        ip[3] = Long.parseLong( strip.substring( position3 + 1 ) );

        return ( ip[0] << 24 ) + ( ip[1] << 16 ) + ( ip[2] << 8 ) + ip[3];
    }

    public static String long2Ip( long ip )
    {
        // This is the inverse of ip2Long for values in 0..2^32-1; 167772161 splits back into 10,
        // 0, 0, 1. Each mask clears the higher bits before the shift, and only the first octet
        // relies on the value fitting in 32 bits.
        return ( String.valueOf( ip >> 24 ) + "."
            + String.valueOf( ( ip & 0x00FFFFFF ) >> 16 ) + "."
            + String.valueOf( ( ip & 0x0000FFFF ) >> 8 ) + "." + String
            .valueOf( ip & 0x000000FF ) );
    }

    /**
     * nat_log_path_set_if when called will set log dir path and valid log
     * level.
     * 
     * @param strLogPath the log path
     * @param nLogLevel 1 or 2 map to LOG_LEVEL_INFO, 3 or 4 map to
     *            LOG_LEVEL_WARNING, any other value to LOG_LEVEL_NONE.
     * @return the result of nat_log_path_set.
     */
    public static int nat_log_path_set_if( String strLogPath, int nLogLevel )
    {
        // Levels not mapped stay 0, i.e. LOG_LEVEL_NONE; this method never passes
        // LOG_LEVEL_NOTICE.
        int nMaxLevel = 0;
        if ( nLogLevel == 1 || nLogLevel == 2 )
        {
            nMaxLevel = LOG_LEVEL_INFO;
        }
        else if ( nLogLevel == 3 || nLogLevel == 4 )
        {
            nMaxLevel = LOG_LEVEL_WARNING;
        }

        return nat_log_path_set( strLogPath, nMaxLevel );
    }

    /**
     * These declarations are bound to functions in the loaded libraries by JNI name and signature,
     * so renaming a method or changing a parameter type or order makes the call fail with
     * UnsatisfiedLinkError.
     */
    public static native int ice_session_alloc( String strSvrDomainOrIP, int nPort,
        String username, String password, char transport, int flags, ICETokenAuth tokenAuth,
        Carrier carrier, int[] aLocalPort, CarrierCandidate[] aLocalIP, RouteRules routeRules,
        DnsOrCarrierListener listener );

    public static native int ice_session_free( int sid );

    public static native int ice_media_alloc( int sid, int protocol, int rtpPort, int rtcpPort,
        long[] aLocalIP, int aLocalIPSize, int gatherType, String strMediaName, boolean bTos,
        ICEResolver.CandidatesGatherListener listener );

    public static native int ice_media_free( int medid );

    public static native int ice_conncheck_start( int medid, ICECandidate[] pCndts, int size,
    	String name, boolean controlled, TransportNegotiator.ConnectivityCheckListener listener );

    public static native int ice_init();

    public static native int ice_log_reg();

    public static native int ice_media_rec_reg();

    public static native int nat_net_carrier_infor_collect();

    public static native int ice_data_send( int medid, int type );

    public static native int ice_data_recv_suspend( int bSuspend, int medid);

    /**
     * In init_net_carrier_info, a non-negative return from this call and from collect_carrier_info
     * is a handle that must later be passed to the matching carrier_collect_* free call.
     */
    public static native int init_intelligent_dns( String strSvrDomainOrIP, int nPort,
        String strUsename, String strPasswd, ICETokenAuth tokenAuth,
        DnsOrCarrierListener listener );

    public static native int collect_carrier_info( int sid, int type, int collect_rtp_port,
        long[] aLocalIP, int aLocalIPSize, DnsOrCarrierListener listener );

    /**
     * This is private and reached only through nat_log_path_set_if, which maps the caller's level
     * first.
     */
    private static native int nat_log_path_set( String strLogPath, int nLogLevel );

    public static native int carrier_collect_ice_media_free( int mid );

    public static native int carrier_collect_ice_session_free( int sid );

    public static native int ice_statistic_get( StunTransportInfo statisInfor );

    public static native void reset_global_var();
    
    /**
     * Listener passed to the native DNS and carrier calls. A callback from native code releases
     * the permit the guarder took at construction, which wakes guardOperation. Each instance
     * guards a single operation, so init_net_carrier_info creates a fresh one for each step.
     */
    public static class DnsOrCarrierListener extends ICEOperationGuarder implements
        IDnsOrCarrierListener
    {
        
    	private static final String TAG = "DnsOrCarrierListener";
        

        /* (non-Javadoc)
         * @see com.huawei.phoneplus.xmpp.call.nat.IDnsOrCarrierListener#onSuccess()
         */
        @Override
        public void onSuccess()
        {
            LogUtils.d( TAG, "onSuccess:" + this );
            // The flag is set before the release, so the thread woken in guardOperation sees it.
            this.successFlag  = true;
            releaseSemaphore();
        }

        /* (non-Javadoc)
         * @see com.huawei.phoneplus.xmpp.call.nat.IDnsOrCarrierListener#onFailed(int, java.lang.String)
         */
        @Override
        public void onFailed( int reason, String xml )
        {
            LogUtils.d( TAG, "onFailed:" + this );
            // successFlag stays false; the reason code is kept for getFailureReason, and the xml
            // argument is not used here.
            this.failureReason = reason;
            releaseSemaphore();
        }
    }
}
