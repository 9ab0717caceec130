/*
 * Carries the options queryCallLog reads: which status and type codes to select, how many entries
 * to return, and whether to group records before trimming.
 */
package com.huawei.callsdk.service.call;

public class CallLogFilter {
	private CallLogStatus status;
	private CallLogType type;
	/**
	 * Caps the returned list; when combined is set, it counts groups rather than raw rows.
	 */
	private int logNum;
	private boolean combined;

	public CallLogFilter(CallLogStatus status, CallLogType type, int logNum, boolean combined) {
		this.status = status;
		this.type = type;
		this.logNum = logNum;
		this.combined = combined;
	}

	public CallLogStatus getStatus() {
		return status;
	}

	public void setStatus(CallLogStatus status) {
		this.status = status;
	}

	public CallLogType getType() {
		return type;
	}

	public void setType(CallLogType type) {
		this.type = type;
	}

	public int getLogNum() {
		return logNum;
	}

	public void setLogNum(int logNum) {
		this.logNum = logNum;
	}

	public boolean isCombined() {
		return combined;
	}

	public void setCombined(boolean combined) {
		this.combined = combined;
	}
}
