package org.jivesoftware.smack.packet;

/**
 * IQ packet that is used to send xmpp ping message
 * 
 */
public class XmppPing extends IQ {

    /**
     * The caller picks the type: GET to send a ping, RESULT to answer one.
     */
    public XmppPing(IQ.Type type) {
        this.setType(type);
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        // The body is always an empty ping element.
        buf.append("<ping xmlns=\"urn:xmpp:ping\">");
        buf.append("</ping>");
        return buf.toString();
    }
    
}
