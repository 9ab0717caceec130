// Stand-in for the Smack Jingle fork's jingle error condition (org.jivesoftware.smackx.jingle.packet.JingleError).
package org.jivesoftware.smackx.jingle.packet;

/**
 * A jingle error condition such as "unknown-session", carried by a JingleException.
 */
public class JingleError {
    private final String condition;

    public JingleError(String condition) {
        this.condition = condition;
    }

    @Override
    public String toString() {
        return condition;
    }
}
