// Stand-in for the Smack Jingle fork's established session state (org.jivesoftware.smackx.jingle.JingleSessionStateActive).
package org.jivesoftware.smackx.jingle;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.jingle.packet.Jingle;

/**
 * An established call: hang-up, adding, answering and removing video, and video pause/resume.
 */
public class JingleSessionStateActive extends JingleSessionState {
    private static final String TAG = "JingleSessionStateActive";

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public IQ processJingle(JingleSession session, Jingle jingle, JingleActionEnum action) {
        LogUtils.d(TAG, "receive " + action + ", sid = " + jingle.getSid());
        switch (action) {
            case SESSION_TERMINATE:
                session.terminate(jingle.getJingleReason());
                break;
            case SESSION_INFO:
                session.receiveSessionInfo(jingle);
                break;
            case CONTENT_ADD:
                session.receiveAddContentRequest(jingle);
                break;
            case CONTENT_ACCEPT:
                session.receiveContentAccept(jingle);
                break;
            case CONTENT_REJECT:
                session.receiveContentReject(jingle);
                break;
            case CONTENT_REMOVE:
                session.receiveContentRemove(jingle);
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public String getStateName() {
        return "Active";
    }
}
