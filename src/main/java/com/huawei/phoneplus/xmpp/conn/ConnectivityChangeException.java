/*
 * An exception that carries a connectivity event: which change happened, as one of the operation
 * codes below, and whether the connection was up just before it.
 */
package com.huawei.phoneplus.xmpp.conn;

class ConnectivityChangeException extends Exception
{
  private static final long serialVersionUID = 4547211818736912955L;
  /**
   * This value is a snapshot taken when the exception is built and does not follow later state.
   */
  private final boolean mConnectedBeforeConnectivityChange;
  private final int mOperation;
  /**
   * Operation codes.
   */
  public static final int OPERATION_NETWORK_DISCONNECTED = 0;
  public static final int OPERATION_WIFI_CONNECTED = 1;
  public static final int OPERATION_MOBILE_CONNECTED = 2;

  public ConnectivityChangeException(boolean connectedBeforeConnectivityChange, int operation, String message)
  {
    super(message);
    mConnectedBeforeConnectivityChange = connectedBeforeConnectivityChange;
    mOperation = operation;
  }

  public boolean isConnectedBeforeConnectivityChange()
  {
    return mConnectedBeforeConnectivityChange;
  }

  public int getOperation()
  {
    return mOperation;
  }
}
