/*
 * HTTP verbs a request can use; getValue returns the constant's name unchanged.
 */
package com.huawei.callsdk.http.base;

public enum HttpRequestMethod {
    GET, POST, PUT, DELETE;

    /**
     * The method name as HttpURLConnection takes it.
     */
    public String getValue() {
        return name();
    }
}
