// Stand-in for the Smack Jingle fork's incoming-call listener (org.jivesoftware.smackx.jingle.listeners.JingleSessionRequestListener).
package org.jivesoftware.smackx.jingle.listeners;

import org.jivesoftware.smackx.jingle.JingleSessionRequest;

public interface JingleSessionRequestListener {
    /** A session-initiate for a new session arrived; called on the packet reader thread. */
    public void sessionRequested(JingleSessionRequest request);
}
