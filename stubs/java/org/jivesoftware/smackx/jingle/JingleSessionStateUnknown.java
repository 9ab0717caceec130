// Stand-in for the Smack Jingle fork's first session state (org.jivesoftware.smackx.jingle.JingleSessionStateUnknown).
package org.jivesoftware.smackx.jingle;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.jingle.packet.Jingle;

/**
 * A session that has not started yet: incoming packets are only acknowledged.
 */
public class JingleSessionStateUnknown extends JingleSessionState {
    /**
     * The sid of the last session-online sent after a push (CallApi.sendSessionOnline); the caller
     * then resends that session's initiate, which JingleManager recognises by it.
     */
    public static String lastPushedSid = null;

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public IQ processJingle(JingleSession session, Jingle jingle, JingleActionEnum action) {
        return null;
    }

    @Override
    public String getStateName() {
        return "Unknown";
    }
}
