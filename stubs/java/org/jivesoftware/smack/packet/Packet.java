// Stand-in for Smack 3.x core (modified fork): the base of every stanza.
package org.jivesoftware.smack.packet;

import java.util.concurrent.atomic.AtomicLong;

import org.jivesoftware.smack.util.StringUtils;

/**
 * No packet extensions or properties are held, while Smack 3.x packets carry both.
 */
public abstract class Packet {

    private static final String PREFIX = StringUtils.randomString(5) + "-";
    private static final AtomicLong ID = new AtomicLong();

    private String packetID;
    private String to;
    private String from;
    private XMPPError error;

    /** A new unique stanza id. */
    public static String nextID() {
        return PREFIX + ID.getAndIncrement();
    }

    /** Given on first use when none was set. */
    public String getPacketID() {
        if (packetID == null) {
            packetID = nextID();
        }
        return packetID;
    }

    public void setPacketID(String packetID) {
        this.packetID = packetID;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public XMPPError getError() {
        return error;
    }

    public void setError(XMPPError error) {
        this.error = error;
    }

    public abstract String toXML();
}
