/*
 * mediaId tells the receiver which gathering ended; only onSuccess carries a result object.
 */
package com.huawei.phoneplus.xmpp.call.nat;

/**
 * Native callbacks of HuaweiNat.ice_media_alloc: exactly one of them ends a gathering.
 */
public interface ICandidateGatherListener {
    public void onSuccess(int mediaId, CandidateGatherResult result);

    public void onFailed(int mediaId, int errorCode, String errorMessage);

    public void onTimeout(int mediaId);
}
