/*
 * Immutable holder for the per-call settings: the constructor takes all seven values once and the
 * getters return them unchanged. Nothing is checked, so null strings or a zero port pass through
 * exactly as given.
 */
package com.huawei.phoneplus.xmpp.call;

/**
 * The settings a call needs from the login: the STUN server, the service token and the
 * identity of this device and user.
 */
public class CallConfiguration {
    /**
     * Host and port of the STUN server; the port is a plain int stored as given, with no range
     * check here.
     */
    private String stunHost;

    private int stunPort;

    private String authToken;

    private String deviceId;

    private String deviceType;

    private String userId;

    private String appId;

    public CallConfiguration(String stunHost, int stunPort, String authToken, String deviceId,
            String deviceType, String userId, String appId) {
        this.stunHost = stunHost;
        this.stunPort = stunPort;
        this.authToken = authToken;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.userId = userId;
        this.appId = appId;
    }

    public String getStunHost() {
        return stunHost;
    }

    public int getStunPort() {
        return stunPort;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppId() {
        return appId;
    }
}
