/*
 * Receives call-log outcomes: the query list, which can be null, the add result, a shared
 * update-or-delete flag, and error messages.
 */
package com.huawei.callsdk.service.call;

import com.huawei.callsdk.service.call.bean.CallLogBean;

import java.util.List;

public interface CallLogServiceCallback {
	public void onQueryCallLog(List<CallLogBean> callLog);
	public void onAddNewCallLog(boolean result);
	public void onUpdateOrdelete(boolean result);
	public void onException(String message);
}
