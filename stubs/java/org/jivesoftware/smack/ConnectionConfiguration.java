// Stand-in for Smack 3.x core (modified fork, with the fork's login settings): settings of one connection.
package org.jivesoftware.smack;

public class ConnectionConfiguration {

    public enum SecurityMode {
        required, enabled, disabled
    }

    private final String host;
    private final int port;
    private String serviceName;
    private boolean reconnectionAllowed = true;
    private boolean compressionEnabled;
    private boolean keepAliveEnabled = true;
    private String username;
    private String password;
    private String resource;
    private String tokentag;
    private String needMCode;
    private String clientVersion;
    private int ctrlAttr;
    private boolean thirdParty;
    private String tpuid;
    private String channelNo;
    private String appId;
    private String feature;
    private String rosterVcardVer;
    private String deviceToken;

    public ConnectionConfiguration(String host, int port) {
        this.host = host;
        this.port = port;
        this.serviceName = host;
    }

    /**
     * This getter and getPort below are package-private in this stub, while Smack's
     * ConnectionConfiguration makes getHost and getPort public.
     */
    String getHost() {
        return host;
    }

    int getPort() {
        return port;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public boolean isReconnectionAllowed() {
        return reconnectionAllowed;
    }

    public void setReconnectionAllowed(boolean reconnectionAllowed) {
        this.reconnectionAllowed = reconnectionAllowed;
    }

    // SASL is always used. The TLS and debugger settings have no effect: this stand-in speaks plain TCP only.

    public void setSASLAuthenticationEnabled(boolean enabled) {
    }

    public void setTruststoreType(String truststoreType) {
    }

    public void setTruststorePassword(String truststorePassword) {
    }

    public void setVerifyChainEnabled(boolean enabled) {
    }

    public void setVerifyRootCAEnabled(boolean enabled) {
    }

    public void setNotMatchingDomainCheckEnabled(boolean enabled) {
    }

    public void setDebuggerEnabled(boolean enabled) {
    }

    public void setSecurityMode(SecurityMode securityMode) {
    }

    public boolean isCompressionEnabled() {
        return compressionEnabled;
    }

    public void setCompressionEnabled(boolean compressionEnabled) {
        this.compressionEnabled = compressionEnabled;
    }

    /** No presence is ever sent: the app sets this to false, and the stand-in server needs none. */
    public void setSendPresence(boolean sendPresence) {
    }

    public boolean isKeepAliveEnabled() {
        return keepAliveEnabled;
    }

    public void setKeepAliveEnabled(boolean keepAliveEnabled) {
        this.keepAliveEnabled = keepAliveEnabled;
    }

    /** Kept for reconnect(). */
    public void setLoginInfo(String username, String password, String resource) {
        this.username = username;
        this.password = password;
        this.resource = resource;
    }

    String getUsername() {
        return username;
    }

    String getPassword() {
        return password;
    }

    String getResource() {
        return resource;
    }

    public String getTokentag() {
        return tokentag;
    }

    public void setTokentag(String tokentag) {
        this.tokentag = tokentag;
    }

    public String getNeedMCode() {
        return needMCode;
    }

    public void setNeedMCode(String needMCode) {
        this.needMCode = needMCode;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public int getCtrlAttr() {
        return ctrlAttr;
    }

    public void setCtrlAttr(int ctrlAttr) {
        this.ctrlAttr = ctrlAttr;
    }

    public boolean isThirdParty() {
        return thirdParty;
    }

    public void setThirdParty(boolean thirdParty) {
        this.thirdParty = thirdParty;
    }

    public String getTpuid() {
        return tpuid;
    }

    public void setTpuid(String tpuid) {
        this.tpuid = tpuid;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getRosterVcardVer() {
        return rosterVcardVer;
    }

    public void setRosterVcardVer(String rosterVcardVer) {
        this.rosterVcardVer = rosterVcardVer;
    }

    /** The push token sent at login; nothing in this app sets one. */
    public String getDeviceToken() {
        return deviceToken;
    }
}
