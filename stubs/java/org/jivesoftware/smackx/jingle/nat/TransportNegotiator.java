// Stand-in for the Smack Jingle fork's transport negotiator (org.jivesoftware.smackx.jingle.nat.TransportNegotiator).
package org.jivesoftware.smackx.jingle.nat;

import com.huawei.phoneplus.xmpp.call.nat.ConnectivityCheckResult;
import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;
import com.huawei.phoneplus.xmpp.call.nat.ICEOperationGuarder;

import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.jingle.JingleConfiguration;
import org.jivesoftware.smackx.jingle.JingleSession;

/**
 * Connects the local candidates of one content with the peer's: an ICE connectivity check for an
 * ICE resolver, nothing to check for fixed candidates. The outcome goes to
 * JingleSession.transportChecked.
 */
public class TransportNegotiator {
	private static final String TAG = "TransportNegotiator";
	private final JingleSession session;
	private final TransportResolver resolver;
	private final String mediaName;
	private List<TransportCandidate> remoteCandidates;
	private ConnectivityCheckListener checkListener;
	private ConnectivityCheckResult result;
	private volatile boolean established = false;

	public TransportNegotiator(JingleSession session, TransportResolver resolver, String mediaName) {
		this.session = session;
		this.resolver = resolver;
		this.mediaName = mediaName;
	}

	/**
	 * Starts the check against the peer's candidates; throws when it cannot start. The ICE check is
	 * awaited on its own thread, for at most JingleConfiguration.getConnectivityCheckTimeOut.
	 */
	public void start(List<TransportCandidate> remote, boolean controlled) throws XMPPException {
		remoteCandidates = remote;
		if (!(resolver instanceof ICEResolver)) {
			established = true;
			session.transportChecked(this, true);
			return;
		}
		ICECandidate[] cands = remote.toArray(new ICECandidate[remote.size()]);
		final ConnectivityCheckListener listener = new ConnectivityCheckListener();
		checkListener = listener;
		int ret = HuaweiNat.ice_conncheck_start(((ICEResolver) resolver).getMediaId(), cands, cands.length, mediaName,
				controlled, listener);
		if (ret < 0) {
			throw new XMPPException("Connectivity check of " + mediaName + " could not start: " + ret);
		}
		new Thread() {
			@Override
			public void run() {
				boolean ok = listener.guardOperation(JingleConfiguration.getConnectivityCheckTimeOut())
						&& listener.isOperationSuccessed();
				if (listener.isStopped()) {
					return;
				}
				LogUtils.d(TAG, "connectivity check of " + mediaName + " done, success=" + ok);
				result = listener.result;
				established = ok;
				session.transportChecked(TransportNegotiator.this, ok);
			}
		}.start();
	}

	public String getMediaName() {
		return mediaName;
	}

	public boolean isEstablished() {
		return established;
	}

	/** The pair the check chose; null before a successful ICE check. */
	public ConnectivityCheckResult getResult() {
		return result;
	}

	public TransportCandidate getBestRemoteCandidate() {
		return remoteCandidates == null || remoteCandidates.isEmpty() ? null : remoteCandidates.get(0);
	}

	public TransportCandidate getBestLocalCandidate() {
		List<TransportCandidate> local = resolver.getCandidatesList();
		return local.isEmpty() ? null : local.get(0);
	}

	/** Stops waiting for a check that is still running. */
	public void close() {
		if (checkListener != null) {
			checkListener.stopGuard();
		}
	}

	/**
	 * Native callbacks of HuaweiNat.ice_conncheck_start.
	 */
	public static class ConnectivityCheckListener extends ICEOperationGuarder {
		private ConnectivityCheckResult result;

		public void onSuccess(int mediaId, ConnectivityCheckResult result) {
			if (this.done) return;
			this.result = result;
			this.successFlag = true;
			releaseSemaphore();
		}

		public void onFailed(int mediaId, int reason) {
			if (this.done) return;
			this.failureReason = reason;
			releaseSemaphore();
		}

		boolean isStopped() {
			return done;
		}
	}
}
