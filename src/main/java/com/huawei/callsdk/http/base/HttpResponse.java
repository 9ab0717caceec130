/*
 * Common base for parsed replies. Besides the body fields of subclasses, it carries the status
 * code and response headers, which are set after the call because they never come from the body.
 */
package com.huawei.callsdk.http.base;

import java.util.Map;

/**
 * Base of every reply HttpAgent fills. The fields are transient so that gson and simple-xml leave
 * them out of the body mapping.
 */
public abstract class HttpResponse {
    private transient int httpResponseCode;

    private transient Map<String, String> respHeaders;

    public int getResponseCode() {
        return httpResponseCode;
    }

    public void setHttpResponseCode(int httpResponseCode) {
        this.httpResponseCode = httpResponseCode;
    }

    public Map<String, String> getRespHeaders() {
        return respHeaders;
    }

    public void setRespHeaders(Map<String, String> respHeaders) {
        this.respHeaders = respHeaders;
    }

    /**
     * Gets the raw reply body before it is parsed and returns the text to parse.
     */
    public String preDeserialize(String rawRespStr) {
        // The default passes the body through unchanged; a subclass may override this to reshape
        // the text before it is parsed.
        return rawRespStr;
    }
}
