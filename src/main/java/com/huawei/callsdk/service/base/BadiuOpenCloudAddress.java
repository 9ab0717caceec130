/*
 * Lazy singleton that loads the asset call_sdk_config.properties once, on the first getInstance
 * call, and answers each getter by key lookup. SdkApp's context must be available by that first
 * call. A missing or unreadable file is only logged, which leaves the properties empty and makes
 * every getter return null.
 */
package com.huawei.callsdk.service.base;

import com.huawei.callsdk.app.SdkApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Hosts, bucket and keys of the cloud services (BAE app, BCS storage, CMS), read once from
 * call_sdk_config.properties in the app assets as LocalConfig reads its own keys.
 */
public class BadiuOpenCloudAddress {
    private static BadiuOpenCloudAddress instance;
    private final Properties props = new Properties();

    private BadiuOpenCloudAddress() {
        InputStream is = null;
        try {
            is = SdkApp.getAppContext().getAssets().open("call_sdk_config.properties");
            props.load(is);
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

    /**
     * Synchronized so that two threads calling it first at the same time still load the file only
     * once.
     */
    public static synchronized BadiuOpenCloudAddress getInstance() {
        if (instance == null) {
            instance = new BadiuOpenCloudAddress();
        }
        return instance;
    }

    public String getBaeContactAppPath() {
        // Each getter returns null when its key is absent from the file.
        return props.getProperty("baeContactAppPath");
    }

    public String getBcsHost() {
        return props.getProperty("bcsHost");
    }

    public String getBaiduBucketName() {
        return props.getProperty("baiduBucketName");
    }

    public String getBaiduBucketSubPath() {
        return props.getProperty("baiduBucketSubPath");
    }

    public String getBaiduOpenApiKey() {
        return props.getProperty("baiduOpenApiKey");
    }

    public String getBaiduSecretKey() {
        return props.getProperty("baiduSecretKey");
    }

    public String getCmsHost() {
        return props.getProperty("cmsHost");
    }
}
