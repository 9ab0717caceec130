/*
 * A mutable holder for login settings: server address and port, resource, service name, token and
 * app id, client metadata, feature switches and a bit-flag word. The long constructor sets the
 * core fields and three switches. The short constructor delegates to it with fixed defaults.
 * Fields that neither constructor sets keep their initial values until a setter changes them, and
 * every accessor is a plain get or set with no checks.
 */
package com.huawei.phoneplus.xmpp.conn;

public class LoginParam
{
  /**
   * The flags are distinct powers of two, so they combine by OR into one int. For example,
   * ATTR_TOKEN_TAG | ATTR_NOPS is 1 + 4 = 5, and (value & ATTR_NOPS) != 0 tests a single flag.
   */
  public static final int ATTR_TOKEN_TAG = 1;
  public static final int ATTR_NM = 2;
  public static final int ATTR_NOPS = 4;
  public static final int ATTR_CMS_KEY = 8;
  public static final int ATTR_UDH = 16;
  public static final int ATTR_VIDEO_PARAM = 32;
  private String xmppHost;
  private int xmppPort;
  private String resource;
  private String serviceName;
  private String token;
  private String appId;
  private String rosterVcardVer;
  private String feature;
  private String tokentag;
  /**
   * These four switches start true and thirdParty starts false. No constructor sets
   * keepAliveEnabled, so only setKeepAliveEnabled can turn it off.
   */
  private boolean reconnectionAllowed = true;
  private boolean compressionEnabled = true;
  private boolean securityModeEnabled = true;
  private boolean keepAliveEnabled = true;
  private String needMCode;
  private String version;
  private boolean thirdParty = false;
  private String tpuid;
  private String channelNo;
  /**
   * tpuid and channelNo stay null, and ctrlAttr stays 0, until their setters run; neither
   * constructor touches them.
   */
  private int ctrlAttr;

  /**
   * Stores every argument exactly as given. Nulls, an empty host or a port outside 0–65535 are all
   * accepted here.
   */
  public LoginParam(String xmppHost, int xmppPort, String resource, String serviceName, String token, String appId, String rosterVcardVer, String feature, String tokentag, String needMCode, String version, boolean reconnectionAllowed, boolean compressionEnabled, boolean securityModeEnabled)
  {
    this.xmppHost = xmppHost;
    this.xmppPort = xmppPort;
    this.resource = resource;
    this.serviceName = serviceName;
    this.token = token;
    this.appId = appId;
    this.rosterVcardVer = rosterVcardVer;
    this.feature = feature;
    this.tokentag = tokentag;
    this.version = version;
    this.needMCode = needMCode;
    this.reconnectionAllowed = reconnectionAllowed;
    this.compressionEnabled = compressionEnabled;
    this.securityModeEnabled = securityModeEnabled;
  }

  /**
   * The short form uses tokentag "0", needMCode "0" and version null, with reconnection,
   * compression and security mode all enabled.
   */
  public LoginParam(String xmppHost, int xmppPort, String resource, String serviceName, String token, String appId, String rosterVcardVer, String feature)
  {
    this(xmppHost, xmppPort, resource, serviceName, token, appId, rosterVcardVer, feature, "0", "0", null, true, true, true);
  }

  public String getXmppHost()
  {
    return this.xmppHost;
  }

  public void setXmppHost(String xmppHost)
  {
    this.xmppHost = xmppHost;
  }

  public int getXmppPort()
  {
    return this.xmppPort;
  }

  public void setXmppPort(int xmppPort)
  {
    this.xmppPort = xmppPort;
  }

  public String getResource()
  {
    return this.resource;
  }

  public void setResource(String resource)
  {
    this.resource = resource;
  }

  public String getServiceName()
  {
    return this.serviceName;
  }

  public void setServiceName(String serviceName)
  {
    this.serviceName = serviceName;
  }

  public String getToken()
  {
    return this.token;
  }

  public void setToken(String token)
  {
    this.token = token;
  }

  public String getAppId()
  {
    return this.appId;
  }

  public void setAppId(String appId)
  {
    this.appId = appId;
  }

  public String getRosterVcardVer()
  {
    return this.rosterVcardVer;
  }

  public void setRosterVcardVer(String rosterVcardVer)
  {
    this.rosterVcardVer = rosterVcardVer;
  }

  public String getFeature()
  {
    return this.feature;
  }

  public void setFeature(String feature)
  {
    this.feature = feature;
  }

  public String getTokentag()
  {
    return this.tokentag;
  }

  public void setTokentag(String tokentag)
  {
    this.tokentag = tokentag;
  }

  public boolean isReconnectionAllowed()
  {
    return this.reconnectionAllowed;
  }

  public void setReconnectionAllowed(boolean reconnectionAllowed)
  {
    this.reconnectionAllowed = reconnectionAllowed;
  }

  public boolean isCompressionEnabled()
  {
    return this.compressionEnabled;
  }

  public void setCompressionEnabled(boolean compressionEnabled)
  {
    this.compressionEnabled = compressionEnabled;
  }

  public boolean isSecurityModeEnabled()
  {
    return this.securityModeEnabled;
  }

  public void setSecurityModeEnabled(boolean securityModeEnabled)
  {
    this.securityModeEnabled = securityModeEnabled;
  }

  public boolean isKeepAliveEnabled()
  {
    return this.keepAliveEnabled;
  }

  public void setKeepAliveEnabled(boolean keepAliveEnabled)
  {
    this.keepAliveEnabled = keepAliveEnabled;
  }

  public String getNeedMCode()
  {
    return this.needMCode;
  }

  public void setNeedMCode(String needMCode)
  {
    this.needMCode = needMCode;
  }

  public String getVersion()
  {
    return this.version;
  }

  public void setVersion(String version)
  {
    this.version = version;
  }

  public boolean isThirdParty()
  {
    return this.thirdParty;
  }

  public void setThirdParty(boolean thirdParty)
  {
    this.thirdParty = thirdParty;
  }

  public String getTpuid()
  {
    return this.tpuid;
  }

  public void setTpuid(String tpuid)
  {
    this.tpuid = tpuid;
  }

  public String getChannelNo()
  {
    return this.channelNo;
  }

  public void setChannelNo(String channelNo)
  {
    this.channelNo = channelNo;
  }

  public int getCtrlAttr()
  {
    return this.ctrlAttr;
  }

  /**
   * This replaces the whole flag word. To add one flag, pass getCtrlAttr() | flag; for example, 5
   * | ATTR_UDH gives 21.
   */
  public void setCtrlAttr(int ctrlAttr)
  {
    this.ctrlAttr = ctrlAttr;
  }
}
