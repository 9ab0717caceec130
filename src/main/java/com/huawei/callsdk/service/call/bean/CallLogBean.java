/*
 * Holds one call-log entry as a mutable bean with an id, name, phone number, date-time string,
 * avatar URL, call type and status. An entry can also collect the ids of other entries combined
 * into it, in a list that exists only after the first addition. The full constructor sets every
 * field except that list.
 */
package com.huawei.callsdk.service.call.bean;

import com.huawei.callsdk.service.call.CallLogStatus;
import com.huawei.callsdk.service.call.CallLogType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallLogBean {
    private long id;
    private String name;
    private String phoneNumber;
    private String datetime;
    private String avatarUrl;
    private CallLogType type;
    private CallLogStatus status;
	
    /**
     * 合并的ids
     */
    private  List<Long> combinedIds;

    public CallLogBean() {
		super();
		
	}
    
	public CallLogBean(long id, String name, String phoneNumber,
			String datetime, String avatarUrl, CallLogType type,CallLogStatus status) {
		super();
		this.id = id;
		this.name = name;
		this.phoneNumber = phoneNumber;
		this.datetime = datetime;
		this.avatarUrl = avatarUrl;
		this.type = type;
		this.status = status;
	}

	public long getId() {
		return id;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getName() {
		return name;
	}

	public CallLogType getType() {
		return type;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public  List<Long> getCombinedIds() {
		// Returns a read-only view, so ids can only be added through addCombinedId and later
		// additions show through it; before any addition it returns a new empty list.
		return combinedIds != null ?Collections.unmodifiableList(combinedIds):new ArrayList<Long>();
	}

	/**
	 * Creates the list on first use and appends without checking, so the same id can be recorded
	 * twice.
	 */
	public void addCombinedId(long cId) {
		if (combinedIds == null) {
			combinedIds = new ArrayList<Long>();
		}
		combinedIds.add(cId);
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setType(CallLogType type) {
		this.type = type;
	}

	public CallLogStatus getStatus() {
		return status;
	}

	public void setStatus(CallLogStatus status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// Leaves out status and the combined ids, e.g. an entry with only id 7, name Ann and
		// number 555 gives 7:Ann:555:null:null:null.
		return id + ":" + name + ":" + phoneNumber + ":" + type + ":" + datetime + ":" + avatarUrl;
	}
}
