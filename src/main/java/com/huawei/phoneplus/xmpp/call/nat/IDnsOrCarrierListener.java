/*
 * onSuccess carries nothing; onFailed gives a reason code and an XML string.
 */
package com.huawei.phoneplus.xmpp.call.nat;

/**
 * Native callbacks of the DNS, carrier collection and ICE session steps of HuaweiNat.
 */
public interface IDnsOrCarrierListener {
    public void onSuccess();

    public void onFailed(int reason, String xml);
}
