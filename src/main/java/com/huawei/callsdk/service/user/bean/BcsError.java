/*
 * Holds the error body of an avatar upload response; Gson reads "Message" and "LogId", while code
 * keeps its own field name.
 */
package com.huawei.callsdk.service.user.bean;

import com.google.gson.annotations.SerializedName;

public class BcsError {

	private String code;
	@SerializedName("Message")
	private String message;
	@SerializedName("LogId")
	private String logId;
	
	public String getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	public String getLogId() {
		return logId;
	}
}
