// Stand-in for Smack 3.x core (modified fork): a failure of an XMPP operation, with the XMPP error when one came.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.XMPPError;

public class XMPPException extends Exception {

    private XMPPError error;

    public XMPPException() {
    }

    public XMPPException(String message) {
        super(message);
    }

    public XMPPException(String message, Throwable cause) {
        super(message, cause);
    }

    public XMPPException(XMPPError error) {
        super(error.getCondition());
        this.error = error;
    }

    public XMPPError getXMPPError() {
        return error;
    }
}
