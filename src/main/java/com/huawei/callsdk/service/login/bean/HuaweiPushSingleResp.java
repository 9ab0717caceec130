/*
 * Reply read by gson. The field names keep the snake_case of the JSON, which is why the getter is
 * named getResult_code.
 */
package com.huawei.callsdk.service.login.bean;

import com.huawei.callsdk.http.base.resp.HttpJsonResponse;

/**
 * Reply of push single_send: result_code 0 is success.
 */
public class HuaweiPushSingleResp extends HttpJsonResponse {
    private int result_code;
    private String info;

    public int getResult_code() {
        return result_code;
    }

    public String getInfo() {
        return info;
    }
}
