/*
 * The contract for the connection service that ConnectionApiFactory hands out. It covers setup
 * with a Context, listener registration, login with an int result, reconnect control, logout,
 * state and user queries, and push enable and disable.
 */
package com.huawei.phoneplus.xmpp.conn;

import android.content.Context;

import com.huawei.phoneplus.xmpp.exception.CommunicationException;

import org.jivesoftware.smack.Connection;

public interface IConnectionApi
{
  /**
   * These are result codes. The values are not contiguous: 99 follows 13.
   */
  public static final int RESULT_LOGIN_SUCCESS = 0;
  public static final int RESULT_LOGIN_CONNECTION_FAILED = 1;
  public static final int RESULT_LOGIN_INVALID_TOKEN = 2;
  public static final int RESULT_LOGIN_REQUEST_TIMEOUT = 3;
  public static final int RESULT_LOGIN_NOT_AUTHORIZED = 4;
  public static final int RESULT_ALREADY_IN_LOGIN = 5;
  public static final int RESULT_ALREADY_AUTHENTIFICATED = 6;
  public static final int RESULT_ALREADY_IN_RECONNECTING = 7;
  public static final int RESULT_LOGIN_CHANNEL_NOT_EXIST = 8;
  public static final int RESULT_LOGIN_CHANNEL_UNAVAILABLE = 9;
  public static final int RESULT_LOGIN_CHANNEL_EXPIRED = 10;
  public static final int RESULT_LOGIN_ACCOUNT_NUM_LIMITED = 11;
  public static final int RESULT_LOGIN_ACCOUNT_EXPIRED = 12;
  public static final int RESULT_LOGIN_ACCOUNT_UNAVAILABLE = 13;
  public static final int RESULT_LOGIN_FAILED_OTHER_REASON = 99;
  public static final String EXTRA_TOKEN_INVALID_TIME = "lastlogintime";
  public static final String EXTRA_TOKEN_INVALID_REASON = "failreason";
  public static final String REASON_KICK_OFF = "kicked-off";

  public abstract void init(Context context);

  public abstract void addConnectionListener(IConnectionListener connectionListener);

  public abstract void removeConnectionListener(IConnectionListener connectionListener);

  public abstract int login(LoginParam param);

  public abstract void reconnect();

  public abstract void pauseReconnect();

  public abstract void logout();

  public abstract boolean isConnected();

  public abstract boolean isAuthenticated();

  public abstract Connection getConnection();

  public abstract String getUser();

  /**
   * enablePush, disablePush and isResumed declare the checked CommunicationException, so every
   * caller must catch it or rethrow it.
   */
  public abstract void enablePush(String token, String appId) throws CommunicationException;

  public abstract void disablePush(String appId) throws CommunicationException;

  public abstract String getFailureExtra(String name, String defValue);

  public abstract boolean isResumed() throws CommunicationException;
}
