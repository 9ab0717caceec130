// Stand-in for the Smack Jingle fork's jingle IQ (org.jivesoftware.smackx.jingle.packet.Jingle).
package org.jivesoftware.smackx.jingle.packet;

import com.huawei.phoneplus.xmpp.call.nat.Carrier;
import com.huawei.phoneplus.xmpp.call.nat.RouteRules;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.jingle.JingleActionEnum;
import org.jivesoftware.smackx.jingle.JingleSession;

/**
 * A &lt;jingle xmlns="urn:xmpp:jingle:1"/&gt; set: the action, the session identity, the fork's own
 * attributes (via from the server's session-trying, version, display text, ctrl, language, network
 * type), the contents, the carrier and route-rules of the NAT layer, a session-info element and a
 * reason.
 */
public class Jingle extends IQ {
    public static final String NODENAME = "jingle";
    public static final String NAMESPACE = "urn:xmpp:jingle:1";

    private JingleActionEnum action = JingleActionEnum.UNKNOWN;
    private String sid;
    private String initiator;
    private String responder;
    private String via;
    private String version;
    private String displayText;
    private String ctrl;
    private String language;
    private int netType = -1;
    private final List<JingleContent> contents = new ArrayList<JingleContent>();
    private JingleContentInfo contentInfo;
    private JingleReasonContent reason;
    private Carrier carrier;
    private RouteRules routeRules;

    public Jingle() {
    }

    public Jingle(JingleActionEnum action, String sid, String initiator, String responder) {
        this.action = action;
        this.sid = sid;
        this.initiator = initiator;
        this.responder = responder;
        setType(IQ.Type.SET);
    }

    public JingleActionEnum getAction() {
        return action;
    }

    public void setAction(JingleActionEnum action) {
        this.action = action;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public String getResponder() {
        return responder;
    }

    public void setResponder(String responder) {
        this.responder = responder;
    }

    /** "forward" or "push" on the server's session-trying. */
    public String getVia() {
        return via;
    }

    public void setVia(String via) {
        this.via = via;
    }

    public String getJingleVersion() {
        return version;
    }

    public void setJingleVersion(String version) {
        this.version = version;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getCtrl() {
        return ctrl;
    }

    public void setCtrl(String ctrl) {
        this.ctrl = ctrl;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /** The sender's DeviceUtil connection type, -1 when not sent. */
    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public List<JingleContent> getContents() {
        return contents;
    }

    public void addContent(JingleContent content) {
        contents.add(content);
    }

    public JingleContentInfo getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(JingleContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }

    public JingleReasonContent getReason() {
        return reason;
    }

    public void setReason(JingleReasonContent reason) {
        this.reason = reason;
    }

    public Carrier getCarrier() {
        return carrier;
    }

    public void setCarrier(Carrier carrier) {
        this.carrier = carrier;
    }

    public RouteRules getRouteRules() {
        return routeRules;
    }

    public void setRouteRules(RouteRules routeRules) {
        this.routeRules = routeRules;
    }

    /**
     * The close code the reason means at the receiving side (see JingleSession's codes); a reason with none of
     * these conditions (a plain hang-up) or no reason gives CLOSE_REMOTE. Being blocked counts as a decline.
     */
    public int getJingleReason() {
        JingleReasonContent r = reason;
        if (r == null) {
            return JingleSession.CLOSE_REMOTE;
        } else if (r.getBusy() != null) {
            return JingleSession.REMOTE_BUSY;
        } else if (r.getDecline() != null || r.getBlocked() != null) {
            return JingleSession.CALLEE_DECLINE;
        } else if (r.getPartyNetworkException() != null || r.getTransportChannelDisconnected() != null) {
            return JingleSession.NAT_CHANNEL_DISCONNECTED;
        } else if (r.getStartMediaFailed() != null) {
            return JingleSession.REMOTE_START_MEDIA_FAILED;
        } else if (r.getNoCommonAudioPayload() != null) {
            return JingleSession.REMOTE_NO_COMMON_AUDIO_PAYLOAD;
        } else if (r.getNoCommonVideoPayload() != null) {
            return JingleSession.REMOTE_NO_COMMON_VIDEO_PAYLOAD;
        } else if (r.getNotVideoCapacity() != null) {
            return JingleSession.NO_VIDEO_CAPACITY;
        } else if (r.getFailedApplication() != null) {
            return JingleSession.UNKNOWN_ERROR;
        }
        return JingleSession.CLOSE_REMOTE;
    }

    /**
     * The reason the sender writes for its local close code; codes without a condition of their own (a hang-up,
     * a timeout) give an empty reason.
     */
    public static JingleReasonContent reasonOf(int code) {
        JingleReasonContent r = new JingleReasonContent();
        switch (code) {
            case JingleSession.LOCAL_BUSY:
                r.setBusy(JingleReasonContent.REASONTYPE_BUSY);
                break;
            case JingleSession.REJECT_CAMING_CALL:
                r.setDecline(JingleReasonContent.REASONTYPE_DECLINE);
                break;
            case JingleSession.NAT_CHANNEL_DISCONNECTED:
                r.setTransportChannelDisconnected(JingleReasonContent.TRANSPORT_CHANNEL_DISCONNECTED);
                break;
            case JingleSession.LOCAL_START_MEDIA_FAILED:
                r.setStartMediaFailed(JingleReasonContent.REMOTE_START_MEDIA_FAILED);
                break;
            case JingleSession.LOCAL_NO_COMMON_AUDIO_PAYLOAD:
                r.setNoCommonAudioPayload(JingleReasonContent.NO_COMMON_AUDIO_PAYLOAD);
                break;
            case JingleSession.LOCAL_NO_COMMON_VIDEO_PAYLOAD:
                r.setNoCommonVideoPayload(JingleReasonContent.NO_COMMON_VIDEO_PAYLOAD);
                break;
            case JingleSession.NO_VIDEO_CAPACITY:
                r.setNotVideoCapacity(JingleReasonContent.REASONTYPE_CALLEE_NOT_VIDEO_CAPACITY);
                break;
            case JingleSession.UNKNOWN_ERROR:
                r.setFailedApplication(JingleReasonContent.FAILED_APPLICATION);
                break;
            default:
                break;
        }
        return r;
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder("<jingle xmlns=\"").append(NAMESPACE).append("\"");
        attribute(buf, "action", action.toString());
        attribute(buf, "sid", sid);
        attribute(buf, "initiator", initiator);
        attribute(buf, "responder", responder);
        attribute(buf, "via", via);
        attribute(buf, "version", version);
        attribute(buf, "display", displayText);
        attribute(buf, "ctrl", ctrl);
        attribute(buf, "language", language);
        if (netType >= 0) {
            attribute(buf, "nettype", String.valueOf(netType));
        }
        buf.append(">");
        for (JingleContent content : contents) {
            buf.append(content.toXML());
        }
        if (carrier != null) {
            buf.append(carrier.toXML());
        }
        String rules = routeRules == null ? null : routeRules.toXML();
        if (rules != null) {
            buf.append(rules);
        }
        if (contentInfo != null) {
            buf.append(contentInfo.toXML());
        }
        if (reason != null) {
            buf.append("<reason>").append(reason.toXML()).append("</reason>");
        }
        return buf.append("</jingle>").toString();
    }

    private static void attribute(StringBuilder buf, String name, String value) {
        if (value != null) {
            buf.append(" ").append(name).append("=\"").append(StringUtils.escapeForXML(value)).append("\"");
        }
    }
}
