/*
 * Process-wide holder, reached through the eager singleton, for the account and device
 * identifiers, call-session ids, local IP and STUN settings; the native layer receives this object
 * as its tokenAuth argument. It also caches the resolved STUN IP for
 * HuaweiNat.resolveStunServerDns. setStunHost, setStunPort and setLocalIp must be called before
 * startCollectCarrierInfo, whose background thread reads them.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import org.jivesoftware.smack.util.StringUtils;

public final class ICETokenAuth
{

    private String  serviceToken;

    private String  deviceType;

    private String  deviceID;

    private String  appID;

    private String  userID;

    private String  localIp;
    
    private String resolvedStunIp;
    
    private int stunPort;
    
    private String stunHost;
    
    private String  initiator;
    
    private String  responder;
    
    private String  sid;

    public String getServiceToken()
    {
        return serviceToken;
    }

    public void setServiceToken( String serviceToken )
    {
        this.serviceToken = serviceToken;
    }

    public String getDeviceType()
    {
        return deviceType;
    }

    public void setDeviceType( String deviceType )
    {
        this.deviceType = deviceType;
    }

    public String getDeviceID()
    {
        return deviceID;
    }

    public void setDeviceID( String deviceID )
    {
        this.deviceID = deviceID;
    }

    public String getAppID()
    {
        return appID;
    }

    public void setAppID( String appID )
    {
        this.appID = appID;
    }

    public String getUserID()
    {
        return userID;
    }

    public void setUserID( String userID )
    {
        this.userID = userID;
    }

    public String getLocalIp()
    {
        return localIp;
    }

    public void setLocalIp( String localIp )
    {
        this.localIp = localIp;
    }

    public String getResolvedStunIp()
    {
        return resolvedStunIp;
    }

    public void setResolvedStunIp( String strResolvedStunIp )
    {
        this.resolvedStunIp = strResolvedStunIp;
    }
    
    public int getStunPort () {
        return stunPort;
    }
    public void setStunPort (int port) {
        this.stunPort = port;
    }
    public String getStunHost (){
    return stunHost;
    }
    public void setStunHost (String host) {
        stunHost = host;
    }
    
    public String getInitiator ()
    {
        return initiator;
    }

    public void setInitiator( String initiator )
    {
        // StringUtils.getBareJid strips any "/resource" part before the value is stored;
        // setResponder does the same.
        this.initiator = StringUtils.getBareJid( initiator );
    }

    public String getResponder ()
    {
        return responder;
    }

    public void setResponder( String responder )
    {
        this.responder = StringUtils.getBareJid( responder );
    }

    public String getSid ()
    {
        return sid;
    }

    public void setSid( String sid )
    {
        this.sid = sid;
    }
    
    /**
     * Created when the class loads, so getInstance always returns this same object.
     */
    public static final ICETokenAuth instance = new ICETokenAuth();

    public static synchronized ICETokenAuth getInstance()
    {
        return instance;
    }
    
    public void startCollectCarrierInfo()
    {
    
        try
        {
            // The native call decides whether collection happens: only a return of 0 starts the
            // thread. Any other value, or any Throwable, ends the method silently.
            int UsingNewNetFlag = HuaweiNat.nat_net_carrier_infor_collect();
            if ( UsingNewNetFlag == 0 )
            {
                new Thread( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The fields are read when the thread runs, not when it starts. Without a
                        // local IP nothing is collected, and errors thrown by
                        // init_net_carrier_info are printed, not propagated.
                        if ( localIp != null )
                        {
                            try
                            {
                                HuaweiNat.init_net_carrier_info( stunHost, stunPort,
                                    localIp );
                            }
                            catch ( Throwable e )
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                } ).start();
            }
        }
        catch ( Throwable e )
        {
        }
    }

}
