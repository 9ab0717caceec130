package com.huawei.callsdk.http.base.resp;

import com.huawei.callsdk.http.base.HttpResponse;

/**
 * A reply made from its JSON body by gson.
 */
public abstract class HttpJsonResponse extends HttpResponse {
}
