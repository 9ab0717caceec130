package com.huawei.phoneplus.xmpp.conn;

/**
 * Callbacks for close, kick-off, reconnect countdown and reconnect outcome.
 */
public abstract interface IConnectionListener
{
  public abstract void onConnectionClosed();

  public abstract void onConnectionClosedOnError(Exception paramException);

  public abstract void onConnectionKickedOff();

  public abstract void onReconnectingIn(int paramInt);

  public abstract void onReconnectionSuccessful();

  public abstract void onReconnectionFailed(int paramInt, String paramString);
}
