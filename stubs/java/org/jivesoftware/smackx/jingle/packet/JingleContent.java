// Stand-in for the Smack Jingle fork's content element (org.jivesoftware.smackx.jingle.packet.JingleContent).
package org.jivesoftware.smackx.jingle.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.jingle.media.PayloadType;
import org.jivesoftware.smackx.jingle.nat.ICECandidate;
import org.jivesoftware.smackx.jingle.nat.TransportCandidate;

/**
 * One content of a jingle element: an RTP description with its payload types and a transport with
 * its candidates (ice-udp, or raw-udp for fixed candidates). The content name is the media.
 */
public class JingleContent implements PacketExtension {
    public static final String NODENAME = "content";
    public static final String DESCRIPTION_NS = "urn:xmpp:jingle:apps:rtp:1";
    public static final String ICE_UDP_NS = "urn:xmpp:jingle:transports:ice-udp:1";
    public static final String RAW_UDP_NS = "urn:xmpp:jingle:transports:raw-udp:1";

    private final String creator;
    private final String name;
    private final String vid;
    private final List<PayloadType> payloads = new ArrayList<PayloadType>();
    private final List<TransportCandidate> candidates = new ArrayList<TransportCandidate>();

    public JingleContent(String creator, String name) {
        this(creator, name, null);
    }

    public JingleContent(String creator, String name, String vid) {
        this.creator = creator;
        this.name = name;
        this.vid = vid;
    }

    public String getName() {
        return name;
    }

    public List<PayloadType> getPayloads() {
        return payloads;
    }

    public void addPayload(PayloadType pt) {
        payloads.add(pt);
    }

    public List<TransportCandidate> getCandidates() {
        return candidates;
    }

    public void addCandidate(TransportCandidate candidate) {
        candidates.add(candidate);
    }

    @Override
    public String getElementName() {
        return NODENAME;
    }

    @Override
    public String getNamespace() {
        return Jingle.NAMESPACE;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder("<content creator=\"").append(creator).append("\" name=\"")
                .append(name).append("\"");
        if (vid != null) {
            buf.append(" vid=\"").append(StringUtils.escapeForXML(vid)).append("\"");
        }
        buf.append(">");
        if (!payloads.isEmpty()) {
            buf.append("<description xmlns=\"").append(DESCRIPTION_NS).append("\" media=\"").append(name).append("\">");
            for (PayloadType pt : payloads) {
                buf.append("<payload-type id=\"").append(pt.getId()).append("\" name=\"").append(pt.getName())
                        .append("\" channels=\"").append(pt.getChannels()).append("\" clockrate=\"")
                        .append(pt.getClockRate()).append("\">");
                if (pt instanceof PayloadType.Video) {
                    for (Map.Entry<String, String> e : ((PayloadType.Video) pt).getParameters().entrySet()) {
                        buf.append("<parameter name=\"").append(e.getKey()).append("\" value=\"")
                                .append(StringUtils.escapeForXML(e.getValue())).append("\"/>");
                    }
                }
                buf.append("</payload-type>");
            }
            buf.append("</description>");
        }
        boolean ice = candidates.isEmpty() || candidates.get(0) instanceof ICECandidate;
        buf.append("<transport xmlns=\"").append(ice ? ICE_UDP_NS : RAW_UDP_NS).append("\"");
        if (ice && ICECandidate.getUfrag() != null) {
            buf.append(" ufrag=\"").append(ICECandidate.getUfrag()).append("\" pwd=\"").append(ICECandidate.getPwd())
                    .append("\"");
        }
        buf.append(">");
        for (TransportCandidate c : candidates) {
            buf.append(c.toXML());
        }
        buf.append("</transport></content>");
        return buf.toString();
    }
}
