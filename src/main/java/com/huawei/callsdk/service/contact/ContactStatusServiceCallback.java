/*
 * Receives account-status results as an array, which may be null, and error messages.
 */
package com.huawei.callsdk.service.contact;

import com.huawei.callsdk.service.contact.bean.CidStatusInfo;

public interface ContactStatusServiceCallback {
    void onException(final String msg);
    void onQueryAccountCallback(CidStatusInfo[] callback);
}
