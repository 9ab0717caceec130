package com.huawei.callsdk.service.base;

import com.huawei.callsdk.http.base.req.HttpJsonRequest;

/**
 * A JSON request to the BAE/BCS cloud services; the URL comes from BadiuOpenCloudAddress.
 */
public abstract class BaeServiceRequest extends HttpJsonRequest {
}
