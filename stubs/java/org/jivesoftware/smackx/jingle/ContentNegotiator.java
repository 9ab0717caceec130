// Stand-in for the Smack Jingle fork's per-content negotiator (org.jivesoftware.smackx.jingle.ContentNegotiator).
package org.jivesoftware.smackx.jingle;

import com.huawei.phoneplus.xmpp.call.exception.MediaTransmitException;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.jingle.media.JingleMediaManager;
import org.jivesoftware.smackx.jingle.media.JingleMediaSession;
import org.jivesoftware.smackx.jingle.media.PayloadType;
import org.jivesoftware.smackx.jingle.nat.TransportCandidate;
import org.jivesoftware.smackx.jingle.nat.TransportNegotiator;
import org.jivesoftware.smackx.jingle.nat.TransportResolver;
import org.jivesoftware.smackx.jingle.packet.JingleContent;

/**
 * One content of a session: its media manager, its local candidates, the peer's offer, the
 * connectivity check and, once started, its media session.
 */
public class ContentNegotiator {
    private final JingleMediaManager mediaManager;
    private TransportResolver resolver;
    private TransportNegotiator transport;
    private List<PayloadType> remotePayloads = new ArrayList<PayloadType>();
    private PayloadType payload;
    private JingleMediaSession mediaSession;

    public ContentNegotiator(JingleMediaManager mediaManager) {
        this.mediaManager = mediaManager;
    }

    public String getName() {
        return mediaManager.getName();
    }

    public TransportResolver getResolver() {
        return resolver;
    }

    public TransportNegotiator getTransport() {
        return transport;
    }

    /** The chosen codec; null until media started. */
    public PayloadType getPayload() {
        return payload;
    }

    /** The peer's codec of the same name as ours, or null. */
    public PayloadType getRemotePayload() {
        for (PayloadType pt : remotePayloads) {
            if (payload != null && pt.getName().equalsIgnoreCase(payload.getName())) {
                return pt;
            }
        }
        return null;
    }

    public boolean isMediaStarted() {
        return mediaSession != null;
    }

    void resolve(JingleSession session) throws XMPPException {
        resolver = mediaManager.getTransportManager().getResolver(session);
        resolver.resolve(session);
    }

    /** Our codecs and candidates as a content element. */
    JingleContent toContent(String creator) {
        JingleContent content = new JingleContent(creator, getName());
        for (PayloadType pt : mediaManager.getPayloads()) {
            content.addPayload(pt);
        }
        if (resolver != null) {
            for (TransportCandidate c : resolver.getCandidatesList()) {
                content.addCandidate(c);
            }
        }
        return content;
    }

    /** Takes the peer's offer for this content and starts checking its candidates. */
    void negotiate(JingleSession session, JingleContent remote, boolean controlled) throws XMPPException {
        if (!remote.getPayloads().isEmpty()) {
            remotePayloads = remote.getPayloads();
        }
        if (transport != null) {
            transport.close();
        }
        transport = new TransportNegotiator(session, resolver, getName());
        transport.start(remote.getCandidates(), controlled);
    }

    boolean isEstablished() {
        return transport != null && transport.isEstablished();
    }

    /**
     * Our best codec that the peer offers too (our first when the peer named none); null when
     * there is none.
     */
    PayloadType choosePayload() {
        List<PayloadType> local = mediaManager.getPayloads();
        for (PayloadType pt : local) {
            if (remotePayloads.isEmpty()) {
                return pt;
            }
            for (PayloadType rpt : remotePayloads) {
                if (pt.getName().equalsIgnoreCase(rpt.getName())) {
                    return pt;
                }
            }
        }
        return null;
    }

    void startMedia(JingleSession session, PayloadType pt) throws MediaTransmitException {
        payload = pt;
        mediaSession = mediaManager.createMediaSession(pt, transport.getBestRemoteCandidate(),
                transport.getBestLocalCandidate(), session);
        mediaSession.initialize();
        mediaSession.startTrasmit();
    }

    /** Stops the media and frees the candidates and the check. */
    void close() {
        if (mediaSession != null) {
            mediaSession.stopTrasmit();
            mediaSession = null;
        }
        if (transport != null) {
            transport.close();
        }
        if (resolver != null) {
            resolver.close();
            resolver = null;
        }
    }
}
