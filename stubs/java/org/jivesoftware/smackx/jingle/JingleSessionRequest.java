// Stand-in for the Smack Jingle fork's incoming call request (org.jivesoftware.smackx.jingle.JingleSessionRequest).
package org.jivesoftware.smackx.jingle;

import org.jivesoftware.smackx.jingle.listeners.JingleSessionListener;
import org.jivesoftware.smackx.jingle.packet.Jingle;
import org.jivesoftware.smackx.jingle.packet.JingleReasonContent;

/**
 * A session-initiate for a new session, handed to the JingleSessionRequestListeners.
 */
public class JingleSessionRequest {
    private final JingleManager manager;

    private final Jingle jingle;

    JingleSessionRequest(JingleManager manager, Jingle jingle) {
        this.manager = manager;
        this.jingle = jingle;
    }

    /** The session-initiate. */
    public Jingle getJingle() {
        return jingle;
    }

    public String getFrom() {
        return jingle.getFrom();
    }

    /** Starts the session made by JingleManager.createIncomingJingleSession: ringing, candidates. */
    public void accept(JingleSession session, JingleSessionListener listener) {
        session.addListener(listener);
        session.startIncoming();
    }

    /** Declines: the session (which already has its listeners) is terminated with a decline. */
    public void reject(JingleSession session, JingleSessionListener listener) {
        if (session != null) {
            session.terminate(JingleSession.REJECT_CAMING_CALL);
        } else {
            answer(Jingle.reasonOf(JingleSession.REJECT_CAMING_CALL));
        }
    }

    /** Answers busy without making a session. */
    public void triggerSessionBusy(JingleSessionListener listener) {
        answer(Jingle.reasonOf(JingleSession.LOCAL_BUSY));
    }

    /** Answers blocked without making a session. */
    public void triggerSessionBlocked(JingleSessionListener listener) {
        JingleReasonContent blocked = new JingleReasonContent();
        blocked.setBlocked(JingleReasonContent.BLOCKED);
        answer(blocked);
    }

    private void answer(JingleReasonContent reason) {
        Jingle terminate = new Jingle(JingleActionEnum.SESSION_TERMINATE, jingle.getSid(), jingle.getInitiator(),
                jingle.getResponder());
        terminate.setTo(jingle.getFrom());
        terminate.setReason(reason);
        manager.getConnection().sendPacket(terminate);
    }
}
