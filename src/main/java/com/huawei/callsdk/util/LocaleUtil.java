/*
 * Parses the "countrycode.xml" asset, through SerializerService, into a static Properties map from
 * each country's short name to its code, and separately hands out a fixed country code string.
 * getCountryCode never consults idnMap.
 */
package com.huawei.callsdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.http.parser.SerializerService;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.simpleframework.xml.core.PersistenceException;

/**
 * LocaleUtil
 *
 */
public class LocaleUtil {

    /**
     * TAG
     */
    private static final String TAG = "LocaleUtil";

    /**
     * Properties of LocaleUtil
     */
    private static Properties idnMap;

    /**
     * Return current user's country code.
     * 
     * @return country code
     */
    public static String getCountryCode() {
        return "0086";
    }

    /**
     * Parse the file "countrycode.xml" by xml parser.
     */
    private static void readCountryCodeFile() {
        // A fresh map is made before the asset is opened, so a failed read leaves idnMap empty
        // rather than null, and entries from any earlier parse are dropped.
        idnMap = new Properties();

        InputStream is = null;

        try {
            is = SdkApp.getAppContext().getAssets().open("countrycode.xml");
            Countries countryList = SerializerService.fromStream(Countries.class, is);
            List<Country> countries = countryList.getCountryList();
            if (countries != null) {
                for (Country country : countries) {
                    // Entries with a null or empty short name are logged with their code and left
                    // out, so the map is never given a null or empty key.
                    if (TextUtils.isEmpty(country.getShortName())) {
                        Log.w(TAG, "country name is null,who's code is " + country.getCode());
                    }
                    else {
                        // A repeated short name overwrites the code stored for the earlier entry.
                        idnMap.put(country.getShortName(), country.getCode());
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (PersistenceException e) {
            e.printStackTrace();
        }
        finally {
            // The stream is closed whether parsing succeeded or failed, and a close error is only
            // printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
