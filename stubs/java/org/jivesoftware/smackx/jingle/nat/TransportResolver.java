// Stand-in for the Smack Jingle fork's candidate resolver base (org.jivesoftware.smackx.jingle.nat.TransportResolver).
package org.jivesoftware.smackx.jingle.nat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.jingle.JingleSession;

/**
 * Finds the local candidates of one content.
 */
public abstract class TransportResolver {
	public enum Type {
		fixed, ice
	}

	public enum SupportedCandType {
		NONE, TCP, UDP, BOTH, UDP_PREFER, TCP_PREFER
	}

	/** Its ordinal goes to the native gatherer. */
	public enum CandidateGatherType {
		GATHER_TYPE_ALL, GATHER_TYPE_UDP, GATHER_TYPE_TCP, GATHER_TYPE_ERROR
	}

	/**
	 * What this device's network lets through, learnt by a full gathering (TCP only when UDP is
	 * blocked); NONE until then and after each reset.
	 */
	protected static SupportedCandType localSupportedCandType = SupportedCandType.NONE;

	/** Chosen when the resolver is made: a network known to pass TCP only is gathered for TCP only. */
	protected CandidateGatherType candGatherType;

	private Type type = Type.fixed;
	private boolean initialized = false;
	private boolean resolving = false;
	private boolean resolved = false;
	private final List<TransportCandidate> candidates = new ArrayList<TransportCandidate>();

	protected TransportResolver() {
		candGatherType = localSupportedCandType == SupportedCandType.TCP ? CandidateGatherType.GATHER_TYPE_TCP
				: CandidateGatherType.GATHER_TYPE_ALL;
	}

	public static void resetLocalSupportedCandType() {
		localSupportedCandType = SupportedCandType.NONE;
	}

	public CandidateGatherType getCandGatherType() {
		return candGatherType;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	/**
	 * A TCP-only or UDP-only gathering gives that type; a full gathering is judged from the
	 * candidates the native layer reported.
	 */
	public SupportedCandType calculateLocalCandType(CandidateGatherType gatherType, ICECandidate[] cands) {
		if (gatherType == CandidateGatherType.GATHER_TYPE_TCP) {
			return SupportedCandType.TCP;
		} else if (gatherType == CandidateGatherType.GATHER_TYPE_UDP) {
			return SupportedCandType.UDP;
		}
		return getSurportedCandType(cands, true);
	}

	public List<TransportCandidate> getCandsByType(TransportCandidate[] allCands, SupportedCandType candidateType) {
		return new ArrayList<TransportCandidate>(Arrays.asList(allCands));
	}

	public SupportedCandType getSurportedCandType(TransportCandidate[] peerCands, boolean determinedByLowLayer) {
		return SupportedCandType.BOTH;
	}

	public List<TransportCandidate> getCandidatesList() {
		synchronized (candidates) {
			return new ArrayList<TransportCandidate>(candidates);
		}
	}

	protected void addCandidate(TransportCandidate cand) {
		synchronized (candidates) {
			candidates.add(cand);
		}
	}

	protected void clearCandidates() {
		synchronized (candidates) {
			candidates.clear();
		}
	}

	public boolean isInitialized() {
		return initialized;
	}

	protected void setInitialized() {
		initialized = true;
	}

	public boolean isResolving() {
		return resolving;
	}

	public boolean isResolved() {
		return resolved;
	}

	protected void setResolveInit() {
		resolving = true;
		resolved = false;
	}

	protected void setResolveEnd() {
		resolving = false;
		resolved = true;
	}

	public abstract void resolve(JingleSession session) throws XMPPException;

	public abstract void initialize() throws XMPPException;

	public abstract void cancel() throws XMPPException;

	/** Frees what the resolving took; nothing for a plain resolver. */
	public void close() {
	}
}
