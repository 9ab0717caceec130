/*
 * Callbacks for connection closure, kick-off, reconnection countdown in seconds, and reconnection
 * success or failure with a code.
 */
package com.huawei.phoneplus.xmpp.conn;

public interface IConnectionListener
{
  public abstract void onConnectionClosed();

  public abstract void onConnectionClosedOnError(Exception e);

  public abstract void onConnectionKickedOff();

  public abstract void onReconnectingIn(int seconds);

  public abstract void onReconnectionSuccessful();

  public abstract void onReconnectionFailed(int resultCode, String description);
}
