// Stand-in for the Smack Jingle fork's closed session state (org.jivesoftware.smackx.jingle.JingleSessionStateEnded).
package org.jivesoftware.smackx.jingle;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.jingle.packet.Jingle;

/**
 * A terminated session: late packets are only acknowledged.
 */
public class JingleSessionStateEnded extends JingleSessionState {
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
        return "Ended";
    }
}
