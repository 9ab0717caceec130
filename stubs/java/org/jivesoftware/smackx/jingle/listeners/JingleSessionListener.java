// Stand-in for the Smack Jingle fork's session listener (org.jivesoftware.smackx.jingle.listeners.JingleSessionListener).
package org.jivesoftware.smackx.jingle.listeners;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.jingle.JingleSession;
import org.jivesoftware.smackx.jingle.media.PayloadType;
import org.jivesoftware.smackx.jingle.nat.TransportCandidate;

/**
 * Events of one call, called on the thread that caused them (packet reader, timer or worker).
 */
public interface JingleSessionListener {
    /** The callee side has sent ringing: the call can be presented to the user. */
    public void sessionRequested(JingleSession jingleSession);

    public void sessionRedirected(String redirection, JingleSession jingleSession);

    /** The caller got ringing from the callee. */
    public void sessionRingingBack(JingleSession jingleSession);

    /** The caller got a decline. */
    public void sessionDeclined(String reason, JingleSession jingleSession);

    /** The caller got busy. */
    public void sessionBusy(JingleSession jingleSession);

    /** Accepted and connected: media runs. The candidates are those of the first (audio) content. */
    public void sessionEstablished(PayloadType pt, TransportCandidate remoteCandidate,
            TransportCandidate localCandidate, JingleSession jingleSession);

    /** Sent first when a session ends, before the peer is told and media stops. */
    public void sessionClosing(int reason, JingleSession jingleSession);

    /** Sent last when a session ends. */
    public void sessionClosed(int reason, JingleSession jingleSession);

    public void sessionClosedOnError(XMPPException e, JingleSession jingleSession);

    public void sessionMediaReceived(JingleSession jingleSession, String participant);

    /** The peer asks to add video; from is the sender's JID. */
    public void sessionAddVideoCall(JingleSession jingleSession, String from);

    /** Added video runs. */
    public void sessionAddVideoEstablished(JingleSession jingleSession);

    public void sessionVideoCallClosed(int reason, JingleSession jingleSession);

    /** Our request to add video was refused, timed out or failed. */
    public void onVideoCallRejected(int reason, JingleSession jingleSession);

    public void sessionPauseSendVideo(JingleSession jingleSession);

    public void sessionResumeSendVideo(JingleSession jingleSession);
}
