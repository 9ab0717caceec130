/*
 * Decides whether this device can run video calls and at what quality by combining CPU facts from
 * sysfs and /proc/cpuinfo, the active network type, the video engine's camera and codec reports,
 * and keys in a bundled properties file. getConnectionType feeds both the network check and the
 * quality choice, and the static selectedNetType can override it for every caller at once. A
 * cpu_type entry in the properties file short-circuits both isLocalHasVideoCapacity and
 * getSupportedVideoQuality before any hardware probing. It also resolves a local IPv4 address,
 * preferring the Wi-Fi address and falling back to a scan of network interfaces.
 */
package com.huawei.phoneplus.xmpp.call.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.phoneplus.xmpp.call.video.VideoCodec;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteOrder;
import java.util.Enumeration;
import java.util.Properties;

import org.jivesoftware.smack.util.LogUtils;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";
    
    /**
     * -1 means unset; any other value is returned by getConnectionType as-is, without asking
     * ConnectivityManager, so it also drives isNetworkSatisfyVideoCapacity and
     * getSupportedVideoQuality.
     */
    public static int selectedNetType = -1;
    
    public static final int SCENCE_TYPE_NONE = 0;
    public static final int SCENCE_TYPE_TV = 1;
    public static final int SCENCE_TYPE_PHONE = 2;
    
    /**
     * Order matters: getSupportedVideoQuality treats every value below CONNECTION_TYPE_WIFI as a
     * low-quality link, so WIFI must stay the largest value.
     */
    public static final int CONNECTION_TYPE_NONE = 0;
    public static final int CONNECTION_TYPE_UNKNOWN = 1;
    public static final int CONNECTION_TYPE_2G = 2;
    public static final int CONNECTION_TYPE_3G = 3;
    public static final int CONNECTION_TYPE_4G = 4;
    public static final int CONNECTION_TYPE_WIFI = 5;
    
    /**
     * Return codes of isLocalHasVideoCapacity; only the first unmet requirement is reported,
     * checked in the order CPU, network, camera.
     */
    public static final int VIDEO_CAPACITY_OK = 0;
    public static final int VIDEO_CAPACITY_UNSATISFY_NETWORK = 1;
    public static final int VIDEO_CAPACITY_UNSATISFY_CPU = 2;
    public static final int VIDEO_CAPACITY_UNSATISFY_CAMERA = 3;
    
    /* Min Cpu freq: 800M Hz, 800000 kHz */
    public static final int VIDEO_CAPACITY_MIN_CPU_FREQ = 800000;
    
    /**
     * Ranked so a larger number means better quality; getSupportedVideoQuality may also return -1
     * when the engine reports no codecs.
     */
    public static final int VIDEO_SUPPORT_QUALITY_LOW = 1;
    public static final int VIDEO_SUPPORT_QUALITY_MID = 2;
    public static final int VIDEO_SUPPORT_QUALITY_HIGH = 3;

    
    /**
     * Values come from the cpu_type key in the bundled properties file, not from probing the
     * hardware.
     */
    public static final int CPU_TYPE_NONE = 0;
    public static final int CPU_TYPE_HI3719C = 1;
    public static final int CPU_TYPE_HI3719M = 2;
    
    /**
     * Get the max cpu freq of current device
     */
    public static int getCPUFreq() {
        // The value in this file is in kHz, matching the unit of VIDEO_CAPACITY_MIN_CPU_FREQ.
        String maxFreq = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        FileReader fr = null;
        BufferedReader br = null;
        
        try {
            fr = new FileReader(maxFreq);
            br = new BufferedReader(fr, 256);
            String line = br.readLine();
            if (line != null) {
                line = line.trim();
            }
            // An empty file makes line null and Integer.valueOf throws, which the catch below
            // absorbs like any read error.
            int f = Integer.valueOf(line);
            Log.d(TAG, "max cpu freq:" + f);
            return f;

        } catch (Exception e) {
            LogUtils.e(TAG, "exception occured when get cup freq", e); 

        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                }
            }
        }
        
        // Any failure yields exactly the minimum, 800000, so isCPUSatisfyVideoCapacity still
        // passes the frequency test, while the 1.5x quality threshold is not reached.
        return VIDEO_CAPACITY_MIN_CPU_FREQ;
    }

    /**
     * Get total cpu core of cpu of current device
     */
    public static int getCPUCoreTotal() {
        // Counts one core per processor entry; reads the whole file line by line.
        String cpuInfo = "/proc/cpuinfo";
        FileReader fr = null;
        BufferedReader br = null;

        int total = 0;
        try {
            fr = new FileReader(cpuInfo);
            br = new BufferedReader(fr, 1024);
            String line = null;

            while ((line = br.readLine()) != null) {
                // A line such as "processor\t: 3" splits to "processor\t", which trim turns into
                // "processor"; lines without ": " keep the whole line as key and do not match.
                String key = line.split(": ")[0];

                if ("processor".equals(key.trim())) {
                    total++;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                }
            }
        }

        // Never returns zero, so callers can compare against core counts without a special case
        // when the file is unreadable or has no processor lines.
        if (total == 0) {
            total = 1;
        }
        
        Log.d(TAG, "cpu cores:" + total);
        
        return total;
    }
    
    /**
     * Reports true if any line of /proc/cpuinfo, lowercased, mentions both "features" and "neon";
     * read errors leave it false.
     */
    public static boolean isSupportNeon() {
        String cpuInfo = "/proc/cpuinfo";
        FileReader fr = null;
        BufferedReader br = null;

        boolean support = false;
        try {
            fr = new FileReader(cpuInfo);
            br = new BufferedReader(fr, 1024);
            String line = null;

            while ((line = br.readLine()) != null) {
                line = line.toLowerCase();
                if (line.contains("neon") && line.contains("features")) {
                    support = true;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                }
            }
        }

        LogUtils.d(TAG, "isSupportNeon:" + support);

        return support;
    }
    
    public static boolean isCPUSatisfyVideoCapacity() {
        // Both conditions must hold; a failed frequency read passes the first test because
        // getCPUFreq falls back to the minimum itself.
        return (getCPUFreq() >= VIDEO_CAPACITY_MIN_CPU_FREQ && isSupportNeon());
    }
    
    public static int getConnectionType(Context context) {
        if (selectedNetType != -1) {
            return selectedNetType;
        }
        // Only reached when no override is set; the context must be non-null here.
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return getNetType(info);
        
    }
    
    /**
     * A null NetworkInfo means no active network; any non-mobile type name, Ethernet included, is
     * reported as CONNECTION_TYPE_WIFI.
     */
    public static int getNetType(NetworkInfo info) {
        int type = CONNECTION_TYPE_NONE;
        if (info == null) {
            LogUtils.d(TAG, "none");
            type = CONNECTION_TYPE_NONE;
        } else {
            String name = info.getTypeName();
            LogUtils.d(TAG, "network type:" + name);
            if ("mobile".equalsIgnoreCase(name)) {
                String subName = info.getSubtypeName();
                LogUtils.d(TAG, "mobile network type:" + subName);
                int networkType = info.getSubtype();
                
                // Mobile subtypes are grouped by generation; unknown or unlisted subtype codes end
                // as CONNECTION_TYPE_UNKNOWN.
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        LogUtils.d(TAG, "4g");
                        type = CONNECTION_TYPE_4G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        LogUtils.d(TAG, "3g");
                        type = CONNECTION_TYPE_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        LogUtils.d(TAG, "2g");
                        type = CONNECTION_TYPE_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        LogUtils.d(TAG, "unknown");
                        type = CONNECTION_TYPE_UNKNOWN;
                }
            } else {
                LogUtils.d(TAG, "wifi");
                type = CONNECTION_TYPE_WIFI;
            }
        }
        return type;
    }
    
    public static boolean isNetworkSatisfyVideoCapacity(Context context) {
        int type = getConnectionType(context);
        LogUtils.d(TAG, "net type:" + type);
        
        // Accepts Wi-Fi, 3G and 4G; NONE, UNKNOWN and 2G all fail.
        switch (type) {
            case CONNECTION_TYPE_WIFI:
            case CONNECTION_TYPE_3G:
            case CONNECTION_TYPE_4G:
                return true;
            default:
                return false;
        }
    }
    
    public static int isLocalHasVideoCapacity(Context context) {
        // A configured HI3719C or HI3719M CPU type skips every other check; each getCPUType call
        // reloads the properties file.
        if (getCPUType() == CPU_TYPE_HI3719C || getCPUType() == CPU_TYPE_HI3719M) {
            return VIDEO_CAPACITY_OK;
        }
        if (!isCPUSatisfyVideoCapacity()) {
            LogUtils.d(TAG, "CPU capacity unsatisfied");
            return VIDEO_CAPACITY_UNSATISFY_CPU;
        } else if (!isNetworkSatisfyVideoCapacity(context)) {
            LogUtils.d(TAG, "Network Capacity unsatisfied");
            return VIDEO_CAPACITY_UNSATISFY_NETWORK;
        }
        
            // Camera ids 1 and 0 are both tried; one available camera is enough.
            try {
                if (!HuaweiVideoEngine.isCameraAvailable(1)
                        && !HuaweiVideoEngine.isCameraAvailable(0)) {
                    LogUtils.d(TAG, "Camera Capacity unsatisfied");
                    return VIDEO_CAPACITY_UNSATISFY_CAMERA;
                }
            } catch (Throwable e) {
                LogUtils.d(TAG, "Camera Capacity unsatisfied");
                return VIDEO_CAPACITY_UNSATISFY_CAMERA;
            }
        LogUtils.d(TAG, "Video Capacity satisfied");
        return VIDEO_CAPACITY_OK;
    }
    
    /**
     * 获取系统参数配置
     */
    public static String getSystemProperty(String key) {
        String pro = null;
        String classType = "android.os.SystemProperties";
        try {
            Class<?> clazz = Class.forName(classType);
            Method getMethod = clazz.getMethod("get", new Class<?>[]{String.class});
            Object object = clazz.newInstance();
            pro = (String) getMethod.invoke(object, new Object[] { key });
        } catch (Exception e) {
        }

        return pro;
    }
    
    public static String getWifiIP(WifiManager wifiManager) {
        if (wifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // WifiInfo reports the address as an int in network byte order; 0 means no address is
        // assigned, so null is returned.
        long ip = wifiInfo.getIpAddress();
        LogUtils.d(TAG, "Wifi get long ip = " + ip);
        if (ip == 0) {
            return null;
        }

        String sip = null;
        if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
            sip = String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff),
                    (ip >> 16 & 0xff), (ip >> 24 & 0xff));
        } else {
            sip = String.format("%d.%d.%d.%d", (ip >> 24), (ip & 0x00ffffff) >> 16,
                    (ip & 0x0000ffff) >> 8, (ip & 0x000000ff));
        }

        return sip;
    }
    
    /**
     * Despite the name, scans every interface, not only mobile ones, and returns the first
     * non-loopback address whose text has a dot and no colon, that is the first IPv4 address
     * found; null if there is none or the scan throws.
     */
    public static String get3GIP() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null
                    && en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.toString().contains(":") && inetAddress.toString().contains(".")) {
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "Get 3G ip failed",  ex);
            
        }
        return null;
    }
    
    public static String getLocalIP(Context context) {
        if (context == null) {
            return null;
        }
        String ip = null;
        // get local IP from wifi manager.
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi being enabled does not guarantee an address, so a null Wi-Fi IP still falls back
        // to the interface scan.
        if (null != wifiManager && wifiManager.isWifiEnabled()) {
            ip = DeviceUtil.getWifiIP(wifiManager);
            if (ip == null) {
                ip = DeviceUtil.get3GIP();
            }
        } else {
        	ip = DeviceUtil.get3GIP();
        }
        return ip;
    }
    
    public static int getSupportedVideoQuality(Context context) {
        LogUtils.d(TAG, "getSupportedVideoQuality begin");
        
        // Configured set-top CPU types get high quality without asking the engine.
        if (getCPUType() == CPU_TYPE_HI3719C || getCPUType() == CPU_TYPE_HI3719M) {
            return VIDEO_SUPPORT_QUALITY_HIGH;
        }
        int ret = -1;
        VideoCodec[] supportedCodecs = HuaweiVideoEngine.getCodecCapability();
        if (supportedCodecs == null ||supportedCodecs.length <= 0) {
            LogUtils.e(TAG, "getSupportedVideoQuality supportedCodecs is null or empty");
            return ret;
        }
        
        // Only the first codec reported by the engine is considered.
        VideoCodec codec = supportedCodecs[0];
        int netType = getConnectionType(context);
        int cpuFreq = getCPUFreq();
        int cpus = getCPUCoreTotal();
        boolean supportHardCodecs = codec.getisSupportHardCodec();
        
        // Every non-Wi-Fi type, UNKNOWN and 4G included, caps quality at low, and the
        // selectedNetType override applies here.
        if (netType < CONNECTION_TYPE_WIFI) {
            ret = VIDEO_SUPPORT_QUALITY_LOW;
        } else if (supportHardCodecs) {
            // With a hardware codec, 1.2 GHz and two cores give high, either one alone gives mid,
            // and neither gives low; for example 1000000 kHz with four cores gives MID.
            if (cpuFreq >= VIDEO_CAPACITY_MIN_CPU_FREQ * 1.5) {
                /* >= 1200000 kHz */
                if (cpus >= 2) {
                    ret = VIDEO_SUPPORT_QUALITY_HIGH;
                } else {
                    ret = VIDEO_SUPPORT_QUALITY_MID;
                }
            } else {
                if (cpus >= 2) {
                    ret = VIDEO_SUPPORT_QUALITY_MID;
                } else {
                    ret = VIDEO_SUPPORT_QUALITY_LOW;
                }
            }
        } else {
            // Without a hardware codec core count is ignored and only frequency decides between
            // mid and low.
            if (cpuFreq >= VIDEO_CAPACITY_MIN_CPU_FREQ * 1.5) {
                /* >= 1200000 kHz */
                ret = VIDEO_SUPPORT_QUALITY_MID;
            } else {
                ret = VIDEO_SUPPORT_QUALITY_LOW;
            }
        }
        
        LogUtils.d(TAG, "getSupportedVideoQuality =" + ret);
        
        return ret;
    }
    
    /**
     * Errors from the engine are dropped silently, so callers get no sign that the quality was not
     * applied.
     */
    public static void setVideoQuality(final int quality) {
        try {
            HuaweiVideoEngine.setVideoQuality(quality);
        } catch (Throwable e) {
            return;
        }
    }
    
    public static int getVideoQuality() {
        try {
            // Falls back to low quality when the engine call throws anything.
            return HuaweiVideoEngine.getVideoQuality();
        } catch (Throwable e) {
            return VIDEO_SUPPORT_QUALITY_LOW;
        }
    }
    
    /**
     * Reads the cpu_type key from /assets/xmpp-call.properties on the classpath; matching is
     * case-insensitive and any other value or missing key gives CPU_TYPE_NONE.
     */
    public static int getCPUType(){
        int cpuType = CPU_TYPE_NONE;
        
        String CPU_TYPE_CFG_KEY = "cpu_type";
        InputStream in = null;
        try {
             in = DeviceUtil.class.getResourceAsStream("/assets/xmpp-call.properties");
             Properties properties = new Properties();
             properties.load(in);
             String type_str = properties.getProperty(CPU_TYPE_CFG_KEY);
             if("hi3719c".equalsIgnoreCase(type_str)){
                 cpuType = CPU_TYPE_HI3719C;
             }else if("hi3719m".equalsIgnoreCase(type_str)){
                 cpuType = CPU_TYPE_HI3719M;
             }
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, "init exception: FileNotFoundException");
        } catch (IOException e) {
            LogUtils.e(TAG, "init exception", e);
        }  finally{
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "init exception", e);
                }
            }
        }
        
         return cpuType;
    }
    
    /**
     * Reads the scence_type key from the same properties file; matching is case-sensitive, so only
     * exactly "TV" or "phone" are recognised and anything else gives SCENCE_TYPE_NONE.
     */
    public static int getSenceType(){
        String SCENCE_TYPE_CFG_KEY = "scence_type";
        String scenceType = "";
        InputStream in = DeviceUtil.class.getResourceAsStream("/assets/xmpp-call.properties");
        Properties properties = new Properties();
        try {
            properties.load(in);
            scenceType = properties.getProperty(SCENCE_TYPE_CFG_KEY);
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        int type = SCENCE_TYPE_NONE;
        // The literal is compared first so a missing key, which leaves scenceType null, does not
        // throw.
        if ("TV".equals(scenceType)) {
            type = SCENCE_TYPE_TV;
        } else if ("phone".equals(scenceType)){
            type = SCENCE_TYPE_PHONE;
        }
        
        return type;
    }
}
