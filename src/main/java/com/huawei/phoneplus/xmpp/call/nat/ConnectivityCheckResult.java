package com.huawei.phoneplus.xmpp.call.nat;

/**
 * Holds the local and remote address pair picked by a connectivity check. IPs are packed into
 * longs in the form HuaweiNat.ip2Long produces.
 */
public class ConnectivityCheckResult
{
    public static final int TRANSPORT_TYPE_UNESTABLISHED = 0;
    public static final int TRANSPORT_TYPE_RELAY = 1;
    public static final int TRANSPORT_TYPE_P2P = 2;

    private long mLocalChoseIp;

    private int mLocalChosePort;

    private long mRemoteChoseIp;

    private int mRemoteChosePort;

    private boolean mRelayTransport;

    private boolean mSelectedTransport;

    public ConnectivityCheckResult()
    {

    }

    public ConnectivityCheckResult( long localIp, int localPort, long remoteIp,
        int remotePort, boolean relayTransport, boolean selectedTransport )
    {

        this.mLocalChoseIp = localIp;
        this.mLocalChosePort = localPort;
        this.mRemoteChoseIp = remoteIp;
        this.mRemoteChosePort = remotePort;
        this.mRelayTransport = relayTransport;
        this.mSelectedTransport = selectedTransport;

    }

    /**
     * Never returns TRANSPORT_TYPE_UNESTABLISHED. Any result that is not relay reports P2P,
     * including one built with the no-argument constructor.
     */
    public int getNetType()
    {
        return this.mRelayTransport ? TRANSPORT_TYPE_RELAY : TRANSPORT_TYPE_P2P;
    }

    public String getNetInfo()
    {
        StringBuilder tmpNetInfo = new StringBuilder();
        tmpNetInfo.append( "," ).append( HuaweiNat.long2Ip( this.mLocalChoseIp ) )
            .append( ":" ).append( String.valueOf( this.mLocalChosePort ) );
        tmpNetInfo.append( ";" ).append( HuaweiNat.long2Ip( this.mRemoteChoseIp ) )
            .append( ":" ).append( String.valueOf( this.mRemoteChosePort ) );
        return tmpNetInfo.toString();
    }

    /**
     * Gets mLocalChoseIp
     * 
     * @return mLocalChoseIp the mLocalChoseIp to get
     */
    public long getLocalChoseIp()
    {
        return mLocalChoseIp;
    }

    /**
     * Sets the mLocalChoseIp
     * 
     * @param mLocalChoseIp the mLocalChoseIp to set
     */
    public void setLocalChoseIp( long mLocalChoseIp )
    {
        this.mLocalChoseIp = mLocalChoseIp;
    }

    /**
     * Gets mLocalChosePort
     * 
     * @return mLocalChosePort the mLocalChosePort to get
     */
    public int getLocalChosePort()
    {
        return mLocalChosePort;
    }

    /**
     * Sets the mLocalChosePort
     * 
     * @param mLocalChosePort the mLocalChosePort to set
     */
    public void setLocalChosePort( int mLocalChosePort )
    {
        this.mLocalChosePort = mLocalChosePort;
    }

    /**
     * Gets mRemoteChoseIp
     * 
     * @return mRemoteChoseIp the mRemoteChoseIp to get
     */
    public long getRemoteChoseIp()
    {
        return mRemoteChoseIp;
    }

    /**
     * Sets the mRemoteChoseIp
     * 
     * @param mRemoteChoseIp the mRemoteChoseIp to set
     */
    public void setRemoteChoseIp( long mRemoteChoseIp )
    {
        this.mRemoteChoseIp = mRemoteChoseIp;
    }

    /**
     * Gets mRemoteChosePort
     * 
     * @return mRemoteChosePort the mRemoteChosePort to get
     */
    public int getRemoteChosePort()
    {
        return mRemoteChosePort;
    }

    /**
     * Sets the mRemoteChosePort
     * 
     * @param mRemoteChosePort the mRemoteChosePort to set
     */
    public void setRemoteChosePort( int mRemoteChosePort )
    {
        this.mRemoteChosePort = mRemoteChosePort;
    }

    public boolean isRelay()
    {
        return this.mRelayTransport;
    }

    public void setRelay( boolean isrelay )
    {
        this.mRelayTransport = isrelay;
    }

    public boolean isSelected()
    {
        return this.mSelectedTransport;
    }

    public void setSelected( boolean isselected )
    {
        this.mSelectedTransport = isselected;
    }
}
