// Stand-in for the LAN discovery library's server record (com.huawei.android.discovery.jni.DiscServer).
package com.huawei.android.discovery.jni;

public class DiscServer {
    public String mServerDesp;

    public String mServerIp;
}
