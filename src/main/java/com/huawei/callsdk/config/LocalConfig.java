/*
 * Loads the SDK's server and device settings from a properties file in the app's assets and serves
 * them through getters. The file is read once, when the single shared instance is first built. A
 * key missing from the file leaves its field null. If the file cannot be opened or read, the stack
 * trace is printed and every field not yet read stays null.
 */
package com.huawei.callsdk.config;

import com.huawei.callsdk.app.SdkApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LocalConfig {
    private static LocalConfig instance;
    private String appId;
    private String upServer;
    private String terminalType;
    private String xmppHost;
    private String xmppPort;
    private String deviceType;
    private String stunHost;
    private String stunPort;

    private LocalConfig() {
        loadConfigData();
    }

    /**
     * Synchronized so that concurrent first calls build one instance and read the file once.
     * SdkApp must already hold an app context.
     */
    public static synchronized LocalConfig getInstance() {
        if (instance == null) {
            instance = new LocalConfig();
        }
        return instance;
    }

    private void loadConfigData() {
        Properties props = new Properties();
        InputStream is = null;
        try {
            is = SdkApp.getAppContext().getAssets().open("call_sdk_config.properties");
            props.load(is);

            xmppHost = props.getProperty("xmppHost");
            xmppPort = props.getProperty("xmppPort");

            stunHost = props.getProperty("stunHost");
            stunPort = props.getProperty("stunPort");

            upServer = props.getProperty("upServer");
            appId = props.getProperty("appId");

            terminalType = props.getProperty("terminalType");
            deviceType = props.getProperty("deviceType");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public String getXmppHost() {
        return xmppHost;
    }

    public String getXmppPort() {
        return xmppPort;
    }

    public String getAppId() {
        return appId;
    }

    public String getUpServer() {
        return upServer;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getStunHost() {
        return stunHost;
    }

    public String getStunPort() {
        return stunPort;
    }
}
