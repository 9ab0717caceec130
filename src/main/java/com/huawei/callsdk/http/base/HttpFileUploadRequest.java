/*
 * Adds to an HttpRequest the file to upload and the name it is sent under.
 */
package com.huawei.callsdk.http.base;

import java.io.File;

/**
 * A request whose body is one file sent as multipart/form-data.
 */
public interface HttpFileUploadRequest extends HttpRequest {
    File getUploadFile();

    String getUploadName();
}
