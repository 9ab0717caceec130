/*
 * Pairs each body format a request can declare with its fixed Content-Type text, which getValue
 * returns.
 */
package com.huawei.callsdk.http.base;

public enum HttpContentType {
    XML("text/xml; charset=UTF-8"), JSON("application/json; charset=UTF-8"), NONE("");

    private String value;

    private HttpContentType(String value) {
        this.value = value;
    }

    /**
     * The MIME type sent as Content-Type.
     */
    public String getValue() {
        return value;
    }
}
