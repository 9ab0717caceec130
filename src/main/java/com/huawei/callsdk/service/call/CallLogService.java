/*
 * Declares the call-log operations; none returns a value, and each delivers its outcome through a
 * callback.
 */
package com.huawei.callsdk.service.call;

import com.huawei.callsdk.service.contact.bean.ContactUser;

public interface CallLogService {
	public void queryCallLog(CallLogFilter queryFilter);
	public void addNewCallLog(ContactUser contact, String callTime, CallLogType type, boolean combine);
	public void clearCallLogById(long[] logId);
	public void clearUserCallLog();
	public void updateCallLogStatus(long[] logId, CallLogStatus status);
}
