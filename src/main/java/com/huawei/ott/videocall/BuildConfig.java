package com.huawei.ott.videocall;

public final class BuildConfig {
    public final static boolean DEBUG  = true;
}
