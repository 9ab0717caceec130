/*
 * Listens for connectivity broadcasts and turns them into error notifications on XMPP connections.
 * A lost network is reported only to the receiver's own connection, and only while that connection
 * is up. A newly connected Wi-Fi or mobile network is reported through ReconnectionManager's
 * connection instead. mPreviousNetType remembers the last reported type, so repeated broadcasts
 * for the same network type give one notification.
 */
package com.huawei.phoneplus.xmpp.conn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.util.LogUtils;

class ConnectivityChangeReceiver extends BroadcastReceiver
{
  private static final String TAG = "ConnectivityChangeReceiver";
  /**
   * Holds -1 at start or after a disconnect, 1 after Wi-Fi was reported, and 0 after a mobile
   * network was reported.
   */
  private int mPreviousNetType;
  private boolean mIsFirstTimeCalled;
  private XMPPConnection mConnection;

  public ConnectivityChangeReceiver(XMPPConnection connection)
  {
    this.mPreviousNetType = -1;

    // Because of this flag, the first onReceive call only logs and is otherwise ignored.
    this.mIsFirstTimeCalled = true;
    this.mConnection = connection;
  }

  private boolean isConnectionAvalible(Context context)
  {
    ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

    // This is null when no network is active, which leaves the result false.
    NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
    boolean isConnectionAvalible = false;
    if (networkInfo != null)
    {
      String networkType = networkInfo.getTypeName();
      LogUtils.d(TAG, "active network name:" + networkType);
      isConnectionAvalible = networkInfo.isConnected();
    }

    return isConnectionAvalible;
  }

  public void onReceive(Context context, Intent intent)
  {
    if (this.mIsFirstTimeCalled)
    {
      LogUtils.d(TAG, "called first time");

      this.mIsFirstTimeCalled = false;
    }
    else
    {
      // A random tag that pairs the begin and end log lines of one broadcast.
      String ret = UUID.randomUUID().toString();
      LogUtils.d(TAG, "====================begin====================" + ret);

      NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra("networkInfo");
      NetworkInfo otherNetworkInfo = (NetworkInfo)intent.getParcelableExtra("otherNetwork");
      boolean noConnectivity = intent.getBooleanExtra("noConnectivity", false);
      boolean isFailover = intent.getBooleanExtra("isFailover", false);

      LogUtils.d(TAG, "isConnectionAvalible=" + isConnectionAvalible(context));
      String connectionSummary;
      if (noConnectivity)
      {
        // Reset so that the next Wi-Fi or mobile connection is reported, whatever type came
        // before.
        this.mPreviousNetType = -1;
        connectionSummary = "network disconnected";
        LogUtils.d(TAG, connectionSummary);

        notifyConnectionError(new ConnectivityChangeException(this.mConnection.isConnected(), ConnectivityChangeException.OPERATION_NETWORK_DISCONNECTED, connectionSummary));
      }
      else if ((isFailover) || (otherNetworkInfo == null))
      {
        // Only failover broadcasts, or broadcasts with no other network, get here. Type 1 is
        // ConnectivityManager.TYPE_WIFI, and every other type takes the mobile branch.
        if (networkInfo.getType() == 1)
        {
          // Wi-Fi is reported once: a second Wi-Fi broadcast, when mPreviousNetType is already 1,
          // does nothing.
          if ((this.mPreviousNetType != 1) && (networkInfo.isConnected()))
          {
            this.mPreviousNetType = 1;
            connectionSummary = "wifi connected";
            LogUtils.d(TAG, connectionSummary);

            nofityReconnect(new ConnectivityChangeException(this.mConnection.isConnected(), ConnectivityChangeException.OPERATION_WIFI_CONNECTED, connectionSummary));
          }

        }
        else if (((this.mPreviousNetType == 1) || (this.mPreviousNetType == -1)) && (networkInfo.isConnected()))
        {
          // This branch is reached only when the previous type was 1 or -1. For example, a mobile
          // broadcast that follows another mobile report (value 0) is ignored.
          this.mPreviousNetType = 0;
          connectionSummary = networkInfo.getSubtypeName() + " connected";
          LogUtils.d(TAG, connectionSummary);

          nofityReconnect(new ConnectivityChangeException(this.mConnection.isConnected(), ConnectivityChangeException.OPERATION_MOBILE_CONNECTED, connectionSummary));
        }
      }

      LogUtils.d(TAG, "====================end======================" + ret);
    }
  }

  /**
   * Returns early if there is no manager, if a reconnection is already running, or if the
   * manager's connection is null or already connected. Otherwise it resets the attempt count and
   * then pushes the error to that connection rather than mConnection.
   */
  private void nofityReconnect(Exception e)
  {
    ReconnectionManager reconnManager = ReconnectionManager.getInstance();
    if ((reconnManager == null) || (reconnManager.isInReconnecting())) {
      return;
    }
    XMPPConnection conn = reconnManager.getConnection();
    if ((conn == null) || (conn.isConnected())) {
      return;
    }
    reconnManager.resetAttempts();

    conn.notifyConnectionError(e);
  }

  private void notifyConnectionError(Exception e)
  {
    // A null connection, or one that is already disconnected, is left alone.
    if ((this.mConnection != null) && (this.mConnection.isConnected())) {
      this.mConnection.notifyConnectionError(e);
    }
  }
}
