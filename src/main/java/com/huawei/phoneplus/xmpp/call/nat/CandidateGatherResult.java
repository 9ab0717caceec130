/*
 * Immutable bundle passed to ICandidateGatherListener.onSuccess. The constructor stores the four
 * references as given, and each getter returns that same reference. The arrays are therefore
 * shared rather than copied, and any of the four may be null if null was passed in.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import org.jivesoftware.smackx.jingle.nat.ICECandidate;

/**
 * What one candidate gathering reports: the local candidates, the carrier found on the way with
 * its candidates, and the route rules. The native gatherer builds it.
 */
public class CandidateGatherResult {
    /**
     * Local ICE candidates, kept apart from the carrier's own candidates below.
     */
    private ICECandidate[] candidates;

    private Carrier carrier;

    private CarrierCandidate[] carrierCandidates;

    private RouteRules routeRules;

    public CandidateGatherResult(ICECandidate[] candidates, Carrier carrier,
            CarrierCandidate[] carrierCandidates, RouteRules routeRules) {
        this.candidates = candidates;
        this.carrier = carrier;
        this.carrierCandidates = carrierCandidates;
        this.routeRules = routeRules;
    }

    public ICECandidate[] getCandidates() {
        return candidates;
    }

    public Carrier getCarrier() {
        return carrier;
    }

    public CarrierCandidate[] getCarrierCandidates() {
        return carrierCandidates;
    }

    public RouteRules getRouteRules() {
        return routeRules;
    }
}
