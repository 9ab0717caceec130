/*
 * Carries one chosen local and remote address pair from connectivity checks, with flags for relay
 * and selection. connCheckResultCallback stores the latest result in static fields, and getNetType
 * and getNetInfo read them back. resetConnCheckResult clears them. Because the state is static,
 * only the most recent result is kept for the whole process.
 */
package com.huawei.phoneplus.xmpp.call.nat;

public class ConnCheckResult {
    private long mLocalChoseIp = 0;

    private int mLocalChosePort = 0;

    private long mRemoteChoseIp = 0;

    private int mRemoteChosePort = 0;

    private boolean mRelayTransport = false;

    private boolean mSelectedTransport = false;

    public static final int TRANSPORT_TYPE_UNESTABLISHED = 0;
    public static final int TRANSPORT_TYPE_RELAY = 1;
    public static final int TRANSPORT_TYPE_P2P = 2;

    /**
     * Before any reset or callback, tmpNetType is 0, which is TRANSPORT_TYPE_UNESTABLISHED, and
     * tmpNetInfo is null.
     */
    private static int tmpNetType;
    private static String tmpNetInfo;

    public ConnCheckResult() {

    }

    public ConnCheckResult(long localChoseIp, int localChosePort, long remoteChoseIp, int remoteChosePort,
            boolean relayTransport, boolean selectedTransport) {
        mLocalChoseIp = localChoseIp;
        mLocalChosePort = localChosePort;
        mRemoteChoseIp = remoteChoseIp;
        mRemoteChosePort = remoteChosePort;
        mRelayTransport = relayTransport;
        mSelectedTransport = selectedTransport;
    }

    public boolean getRelayTransport() {
        return mRelayTransport;
    }

    public boolean getSelectedTransport() {
        return mSelectedTransport;
    }

    public long getLocalChoseIp() {
        return mLocalChoseIp;
    }

    /**
     * The port is widened from int to long, and getRemoteChosePort does the same.
     */
    public long getLocalChosePort() {
        return mLocalChosePort;
    }

    public long getRemoteChoseIp() {
        return mRemoteChoseIp;
    }

    public long getRemoteChosePort() {
        return mRemoteChosePort;
    }

    public static int getNetType() {
        return tmpNetType;
    }

    /**
     * 格式：,localip:localport;remoteip:remoteport
     */
    public static String getNetInfo() {
        return tmpNetInfo;
    }

    /**
     * Leaves tmpNetInfo as an empty string rather than null.
     */
    public static void resetConnCheckResult() {
        tmpNetInfo = "";
        tmpNetType = TRANSPORT_TYPE_UNESTABLISHED;
    }

    /**
     * Only the relay flag is consulted, so any non-relay result counts as P2P and
     * mSelectedTransport is ignored. With local port 5000 and remote port 6000 the string becomes
     * ",<local ip>:5000;<remote ip>:6000", including the leading comma from the documented format.
     */
    @SuppressWarnings("unused")
    private static void connCheckResultCallback(ConnCheckResult connCheckResult) {
        if (connCheckResult.getRelayTransport())
            tmpNetType = TRANSPORT_TYPE_RELAY;
        else
            tmpNetType = TRANSPORT_TYPE_P2P;

        tmpNetInfo = "";
        tmpNetInfo += ",";
        tmpNetInfo += HuaweiNat.long2Ip(connCheckResult.getLocalChoseIp());
        tmpNetInfo += ":";
        tmpNetInfo += String.valueOf(connCheckResult.getLocalChosePort());
        tmpNetInfo += ";";
        tmpNetInfo += HuaweiNat.long2Ip(connCheckResult.getRemoteChoseIp());
        tmpNetInfo += ":";
        tmpNetInfo += String.valueOf(connCheckResult.getRemoteChosePort());
    }

}
