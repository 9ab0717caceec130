/*
 * Pairs a phone number with an integer call type so the two act as one key, with equals and
 * hashCode kept consistent for hash maps and sets. Changing either field through a setter while
 * the key sits in a hash collection changes its hash.
 */
package com.huawei.callsdk.service.call.bean;

/**
 * @ClassName: CallLogCompositeKey
 * @Description: call log composite key
 */

public class CallLogCompositeKey {
    private String phoneNumber;
    private int callType;

    public CallLogCompositeKey(String pn,int ct) {
        phoneNumber = pn;
        callType = ct;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CallLogCompositeKey)) {
            return false;
        }
        CallLogCompositeKey nobj = (CallLogCompositeKey) obj;
        if(phoneNumber.equals(nobj.phoneNumber) && (callType==nobj.callType)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        StringBuilder sb = new StringBuilder();
        // Hashes the joined text, e.g. number 123 and type 1 give "123##0001", so keys that are
        // equal always hash alike.
        sb.append(phoneNumber).append("##000").append(callType);
        return sb.toString().hashCode();
    }
}
