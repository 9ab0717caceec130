/*
 * Keeps one lazily created IConnectionApi shared by all callers; both methods lock the class, so
 * concurrent first calls build only one instance.
 */
package com.huawei.phoneplus.xmpp.conn;

import org.jivesoftware.smack.util.LogUtils;

public final class ConnectionApiFactory
{
  private static final String TAG = "ConnectionApiFactory";
  private static final String MODULE_VERSION = "1.0.3";
  private static IConnectionApi api = null;

  private ConnectionApiFactory()
  {
  }

  public synchronized static IConnectionApi getApi()
  {
    if (api == null)
    {
      LogUtils.d(TAG, "xmpp-conn v" + MODULE_VERSION);
      api = new XMPPConnectionApi();
    }
    return api;
  }

  public synchronized static void destroyApi()
  {
    LogUtils.d(TAG, "destroyApi");
    // The next getApi call builds a fresh instance.
    api = null;
  }
}
