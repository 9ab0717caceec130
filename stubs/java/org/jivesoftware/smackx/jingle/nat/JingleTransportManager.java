// Stand-in for the Smack Jingle fork's transport manager base (org.jivesoftware.smackx.jingle.nat.JingleTransportManager).
package org.jivesoftware.smackx.jingle.nat;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.jingle.JingleSession;

/**
 * Gives a content its resolver.
 */
public abstract class JingleTransportManager {
	public TransportResolver getResolver(JingleSession session) throws XMPPException {
		TransportResolver resolver = createResolver(session);
		if (resolver != null && !resolver.isInitialized()) {
			resolver.initialize();
		}
		return resolver;
	}

	protected abstract TransportResolver createResolver(JingleSession session);
}
