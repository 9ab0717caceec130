/*
 * Contract that lets one sender handle every call. The request object itself is serialized,
 * postSerialize may then rewrite that text, and getRequestHeaders supplies any extra headers.
 */
package com.huawei.callsdk.http.base;

import java.util.Map;

/**
 * An HTTP request as HttpAgent sends it: URL, method, body type, extra headers and a hook on the
 * serialized body.
 */
public interface HttpRequest {
    String getRequestUrl();

    HttpRequestMethod getRequestMethod();

    HttpContentType getContentType();

    /**
     * Gets the body as serialized from this object and returns the text actually sent.
     */
    String postSerialize(String body);

    /**
     * Headers added after the defaults; null for none.
     */
    Map<String, String> getRequestHeaders();
}
