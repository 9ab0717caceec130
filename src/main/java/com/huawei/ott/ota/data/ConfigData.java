/*
 * Reads the configFileURL property from the "ota.properties" asset, once, in the constructor, and
 * exposes it. If the asset cannot be read, the path stays empty.
 */
package com.huawei.ott.ota.data;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigData {

    private String configFilePath = "";

    public String getConfigFilePath() {
        return this.configFilePath;
    }

    public ConfigData(Context context) {
        loadConfigData(context);
    };

    private void loadConfigData(Context context) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open("ota.properties");
            properties.load(in);

            // A file without this key makes getProperty return null, so the path becomes null
            // rather than empty.
            configFilePath = properties.getProperty("configFileURL");

        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
