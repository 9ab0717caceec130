package com.huawei.callsdk.http.base.resp;

import com.huawei.callsdk.http.base.HttpResponse;

/**
 * A reply read into the instance with simple-xml (HttpAgent checks the direct superclass).
 */
public abstract class HttpXmlResponse extends HttpResponse {
}
