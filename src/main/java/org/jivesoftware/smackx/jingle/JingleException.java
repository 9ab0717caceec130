package org.jivesoftware.smackx.jingle;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.jingle.packet.JingleError;

/**
 * An exception raised by Jingle operations, optionally carrying a
 * {@link JingleError}.
 */
public class JingleException extends XMPPException {

    /**
     * Null when built by the no-argument or message constructor. Only the JingleError constructor
     * sets it.
     */
    private final JingleError error;

    public JingleException() {
        super();
        error = null;
    }

    /**
     * Creates a new Jingle exception.
     *
     * @param msg the message that represents the error.
     */
    public JingleException(String msg) {
        super(msg);
        error = null;
    }

    /**
     * Creates a new Jingle exception.
     * 
     * @param error the Jingle error
     */
    public JingleException(JingleError error) {
        super();
        this.error = error;
    }

    /**
     * May return null, so check before reading the error's details.
     */
    public JingleError getError() {
        return error;
    }
}
