// Stand-in for the Smack Jingle fork's media session base (org.jivesoftware.smackx.jingle.media.JingleMediaSession).
package org.jivesoftware.smackx.jingle.media;

import com.huawei.phoneplus.xmpp.call.exception.MediaTransmitException;

import org.jivesoftware.smackx.jingle.JingleSession;
import org.jivesoftware.smackx.jingle.nat.TransportCandidate;

/**
 * The running media of one content. Subclasses drive the engines; the candidates and payload are
 * kept by the subclasses that need them.
 */
public abstract class JingleMediaSession {
    protected JingleSession jingleSession;

    public JingleMediaSession(PayloadType payloadType, TransportCandidate remote, TransportCandidate local,
            String mediaLocator, JingleSession jingleSession) {
        this(payloadType, mediaLocator, jingleSession);
    }

    public JingleMediaSession(PayloadType payloadType, String mediaLocator, JingleSession jingleSession) {
        this.jingleSession = jingleSession;
    }

    public abstract void initialize();

    public abstract void startTrasmit() throws MediaTransmitException;

    public abstract void startReceive();

    public abstract void setTrasmit(boolean active);

    public abstract void stopTrasmit();

    public abstract void stopReceive();
}
