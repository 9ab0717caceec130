/*
 * Same defaults as the JSON base but with an XML body type: POST, the body sent unchanged and no
 * extra headers. Subclasses supply their fields and getRequestUrl.
 */
package com.huawei.callsdk.http.base.req;

import com.huawei.callsdk.http.base.HttpContentType;
import com.huawei.callsdk.http.base.HttpRequest;
import com.huawei.callsdk.http.base.HttpRequestMethod;

import java.util.Map;

/**
 * A request POSTed as its own simple-xml form. Holds no fields, since it is serialized itself.
 */
public abstract class HttpXmlRequest implements HttpRequest {
    @Override
    public HttpRequestMethod getRequestMethod() {
        return HttpRequestMethod.POST;
    }

    @Override
    public HttpContentType getContentType() {
        return HttpContentType.XML;
    }

    @Override
    public String postSerialize(String body) {
        // Subclasses can override this to wrap or sign the serialized XML before it is sent.
        return body;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return null;
    }
}
