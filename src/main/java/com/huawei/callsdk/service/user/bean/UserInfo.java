/*
 * Mutable cloud card sent in requests and read from replies. gson maps it by field name, so
 * renaming a field such as avatar_url changes its JSON key.
 */
package com.huawei.callsdk.service.user.bean;

/**
 * A user's card in the cloud; the JSON names are the field names.
 */
public class UserInfo {
	private String cid;
	private String jid;
	private String mobile;
	private String name;
	private String signature;
	private String location;
	private String avatar_url;

	public UserInfo() {
	}

	/**
	 * Sets only cid; every other field stays null, and gson leaves null fields out of the JSON by
	 * default.
	 */
	public UserInfo(String cid) {
		this.cid = cid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
}
