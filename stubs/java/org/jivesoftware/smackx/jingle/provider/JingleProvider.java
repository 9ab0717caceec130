// Stand-in for the Smack Jingle fork's jingle IQ parser (org.jivesoftware.smackx.jingle.provider.JingleProvider).
package org.jivesoftware.smackx.jingle.provider;

import com.huawei.phoneplus.xmpp.call.nat.Carrier;
import com.huawei.phoneplus.xmpp.call.nat.CarrierCandidateProvider;
import com.huawei.phoneplus.xmpp.call.nat.CarrierProvider;
import com.huawei.phoneplus.xmpp.call.nat.CarrierSpecificNetProvider;
import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;
import com.huawei.phoneplus.xmpp.call.nat.RouteRulesProvider;


import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.jingle.JingleActionEnum;
import org.jivesoftware.smackx.jingle.media.PayloadType;
import org.jivesoftware.smackx.jingle.nat.ICECandidate;
import org.jivesoftware.smackx.jingle.nat.TransportCandidate;
import org.jivesoftware.smackx.jingle.packet.Jingle;
import org.jivesoftware.smackx.jingle.packet.JingleContent;
import org.jivesoftware.smackx.jingle.packet.JingleContentInfo;
import org.jivesoftware.smackx.jingle.packet.JingleReasonContent;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses what Jingle.getChildElementXML writes. Contents, reasons and the NAT elements go through
 * the tree's own parsers; any other child of jingle (the session-info elements) through the
 * extension provider registered for its name and namespace.
 */
public class JingleProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        Jingle jingle = new Jingle();
        jingle.setAction(JingleActionEnum.getAction(parser.getAttributeValue("", "action")));
        jingle.setSid(parser.getAttributeValue("", "sid"));
        jingle.setInitiator(parser.getAttributeValue("", "initiator"));
        jingle.setResponder(parser.getAttributeValue("", "responder"));
        jingle.setVia(parser.getAttributeValue("", "via"));
        jingle.setJingleVersion(parser.getAttributeValue("", "version"));
        jingle.setDisplayText(parser.getAttributeValue("", "display"));
        jingle.setCtrl(parser.getAttributeValue("", "ctrl"));
        jingle.setLanguage(parser.getAttributeValue("", "language"));
        String netType = parser.getAttributeValue("", "nettype");
        if (netType != null) {
            jingle.setNetType(Integer.parseInt(netType));
        }

        JingleContent content = null;
        PayloadType payload = null;
        Carrier carrier = null;
        boolean rawUdp = false;
        String ufrag = null;
        String pwd = null;
        while (true) {
            int event = parser.next();
            String name = parser.getName();
            if (event == XmlPullParser.END_TAG && Jingle.NODENAME.equals(name)) {
                break;
            } else if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (JingleContent.NODENAME.equals(name)) {
                content = (JingleContent) new JingleContentProvider().parseExtension(parser);
                jingle.addContent(content);
            } else if ("payload-type".equals(name) && content != null) {
                int id = Integer.parseInt(parser.getAttributeValue("", "id"));
                String codec = parser.getAttributeValue("", "name");
                int channels = Integer.parseInt(parser.getAttributeValue("", "channels"));
                int clockRate = Integer.parseInt(parser.getAttributeValue("", "clockrate"));
                payload = "video".equals(content.getName()) ? new PayloadType.Video(id, codec, channels, clockRate)
                        : new PayloadType.Audio(id, codec, channels, clockRate);
                content.addPayload(payload);
            } else if ("parameter".equals(name) && payload instanceof PayloadType.Video) {
                ((PayloadType.Video) payload).getParameters().put(parser.getAttributeValue("", "name"),
                        parser.getAttributeValue("", "value"));
            } else if ("transport".equals(name)) {
                rawUdp = JingleContent.RAW_UDP_NS.equals(namespace(parser));
                ufrag = parser.getAttributeValue("", "ufrag");
                pwd = parser.getAttributeValue("", "pwd");
            } else if ("candidate".equals(name) && content != null) {
                content.addCandidate(rawUdp ? parseFixed(parser) : parseIce(parser, ufrag, pwd));
            } else if (Carrier.NODENAME.equals(name)) {
                carrier = new CarrierProvider().parseExtension(parser);
                jingle.setCarrier(carrier);
            } else if (Carrier.NODENAME_SPEC_NET.equals(name) && carrier != null) {
                carrier.addSpecNetCountryCodes(new CarrierSpecificNetProvider().parseExtension(parser));
            } else if ("carrier-candidate".equals(name) && carrier != null) {
                carrier.addCarrierCandidate(new CarrierCandidateProvider().parseExtension(parser));
            } else if ("route-rules".equals(name)) {
                jingle.setRouteRules(new RouteRulesProvider().parseExtension(parser));
            } else if ("reason".equals(name)) {
                // The reason parser reads through the closing reason tag itself.
                jingle.setReason((JingleReasonContent) new JingleReasonProvider().parseExtension(parser));
            } else if (!"description".equals(name)) {
                Object provider = ProviderManager.getInstance().getExtensionProvider(name, namespace(parser));
                if (provider instanceof PacketExtensionProvider) {
                    PacketExtension ext = ((PacketExtensionProvider) provider).parseExtension(parser);
                    if (ext instanceof JingleContentInfo) {
                        jingle.setContentInfo((JingleContentInfo) ext);
                    }
                }
                skipElement(parser);
            }
        }
        return jingle;
    }

    private static TransportCandidate parseFixed(XmlPullParser parser) {
        TransportCandidate c = new TransportCandidate.Fixed(parser.getAttributeValue("", "ip"),
                Integer.parseInt(parser.getAttributeValue("", "port")));
        c.setId(parser.getAttributeValue("", "id"));
        return c;
    }

    private static TransportCandidate parseIce(XmlPullParser parser, String ufrag, String pwd) {
        String ip = parser.getAttributeValue("", "ip");
        String relAddr = parser.getAttributeValue("", "rel-addr");
        ICECandidate c = new ICECandidate(HuaweiNat.ip2Long(ip), Integer.parseInt(parser.getAttributeValue("", "port")),
                HuaweiNat.ip2Long(relAddr), ICECandidate.Type.valueOf(parser.getAttributeValue("", "type")).ordinal(),
                "tcp".equals(parser.getAttributeValue("", "protocol")) ? 6 : 17,
                Integer.parseInt(parser.getAttributeValue("", "component")), ufrag, pwd);
        c.setLocalIp(relAddr);
        c.setId(parser.getAttributeValue("", "id"));
        return c;
    }

    /** The element's namespace, also when the parser does not process namespaces. */
    private static String namespace(XmlPullParser parser) {
        String ns = parser.getNamespace();
        return ns == null || ns.length() == 0 ? parser.getAttributeValue(null, "xmlns") : ns;
    }

    /** Moves to the end tag of the element the parser is on, if it is still on its start tag. */
    private static void skipElement(XmlPullParser parser) throws Exception {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            return;
        }
        int depth = parser.getDepth();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
        }
    }
}
