// Stand-in for the Smack Jingle fork's fixed-address transport manager (org.jivesoftware.smackx.jingle.nat.FixedTransportManager).
package org.jivesoftware.smackx.jingle.nat;

import org.jivesoftware.smackx.jingle.JingleSession;

/**
 * A transport without ICE: every session uses the one fixed candidate.
 */
public class FixedTransportManager extends JingleTransportManager {
	private final FixedResolver resolver;

	public FixedTransportManager(FixedResolver resolver) {
		this.resolver = resolver;
	}

	@Override
	protected TransportResolver createResolver(JingleSession session) {
		return resolver;
	}
}
