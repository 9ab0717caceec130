// Stand-in for the Smack Jingle fork's session creation listener (org.jivesoftware.smackx.jingle.listeners.CreatedJingleSessionListener).
package org.jivesoftware.smackx.jingle.listeners;

import org.jivesoftware.smackx.jingle.JingleSession;

/**
 * Implemented by transport managers that want to hear about the sessions they serve.
 */
public interface CreatedJingleSessionListener {
    public void sessionCreated(JingleSession jingleSession);
}
