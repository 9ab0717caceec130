// Stand-in for the Smack Jingle fork's media manager base (org.jivesoftware.smackx.jingle.media.JingleMediaManager).
package org.jivesoftware.smackx.jingle.media;

import java.util.List;

import org.jivesoftware.smackx.jingle.JingleSession;
import org.jivesoftware.smackx.jingle.nat.JingleTransportManager;
import org.jivesoftware.smackx.jingle.nat.TransportCandidate;

/**
 * One media of a call (one jingle content): its codecs, its transport and its media sessions.
 */
public abstract class JingleMediaManager {
    private final JingleTransportManager transportManager;

    private final String type;

    private final String name;

    public JingleMediaManager(JingleTransportManager transportManager, String type, String name) {
        this.transportManager = transportManager;
        this.type = type;
        this.name = name;
    }

    public JingleTransportManager getTransportManager() {
        return transportManager;
    }

    /** The media of the description element ("audio" or "video"). */
    public String getType() {
        return type;
    }

    /** The content name. */
    public String getName() {
        return name;
    }

    /** Local codecs, best first. */
    public abstract List<PayloadType> getPayloads();

    public abstract JingleMediaSession createMediaSession(PayloadType payloadType, TransportCandidate remote,
            TransportCandidate local, JingleSession jingleSession);
}
