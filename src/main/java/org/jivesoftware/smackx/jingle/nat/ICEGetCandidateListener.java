/*
 * Callback for the end of candidate gathering, receiving the ICE candidates, a carrier and its
 * candidates.
 */
package org.jivesoftware.smackx.jingle.nat;

import com.huawei.phoneplus.xmpp.call.nat.Carrier;
import com.huawei.phoneplus.xmpp.call.nat.CarrierCandidate;

public interface  ICEGetCandidateListener {
	public abstract void onCandidateFinished(ICECandidate[] ice_canditates, Carrier carrier, CarrierCandidate[] carrer_candidates);
}
