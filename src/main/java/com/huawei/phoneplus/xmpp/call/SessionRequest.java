package com.huawei.phoneplus.xmpp.call;

/**
 * Incoming session request. ctrl is not set by the constructor and stays null until setCtrl is
 * called.
 */
public class SessionRequest {
	private String sid;
	private String from;
	private String displayText;
	private int isVideoCall;
	private String ctrl;
	
	public SessionRequest(String sid, String from, String displayText, int isVideoCall) {
		super();
		this.sid = sid;
		this.from = from;
		this.displayText = displayText;
		this.isVideoCall = isVideoCall;
	}
	
	public int getIsVideoCall() {
		return isVideoCall;
	}
	
	public String getFrom() {
		return from;
	}
	
	public String getDisplayText() {
		return displayText;
	}
	
	public String getSid() {
		return sid;
	}
	
	public String getCtrl() {
		return ctrl;
	}

	public void setCtrl(String ctrl) {
		this.ctrl = ctrl;
	}	
}
