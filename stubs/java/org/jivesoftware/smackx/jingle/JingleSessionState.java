// Stand-in for the Smack Jingle fork's session state base (org.jivesoftware.smackx.jingle.JingleSessionState).
package org.jivesoftware.smackx.jingle;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.jingle.packet.Jingle;

/**
 * One state of a JingleSession. Each session makes its own state objects, and
 * JingleSession.setSessionState sets {@link #session} before enter runs.
 */
public abstract class JingleSessionState {
    protected JingleSession session;

    public abstract void enter();

    public abstract void exit();

    /**
     * Handles one incoming jingle set; a returned IQ is sent as the reply, otherwise the session
     * acknowledges the packet itself.
     */
    public abstract IQ processJingle(JingleSession session, Jingle jingle, JingleActionEnum action);

    public abstract String getStateName();
}
