// Stand-in for Smack 3.x core (modified fork): info/query stanza.
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

public abstract class IQ extends Packet {

    private Type type = Type.GET;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type == null ? Type.GET : type;
    }

    /** The child element, or null for none. */
    public abstract String getChildElementXML();

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder("<iq id=\"").append(StringUtils.escapeForXML(getPacketID())).append("\"");
        if (getTo() != null) {
            buf.append(" to=\"").append(StringUtils.escapeForXML(getTo())).append("\"");
        }
        if (getFrom() != null) {
            buf.append(" from=\"").append(StringUtils.escapeForXML(getFrom())).append("\"");
        }
        buf.append(" type=\"").append(type).append("\">");
        String child = getChildElementXML();
        if (child != null) {
            buf.append(child);
        }
        if (getError() != null) {
            buf.append(getError().toXML());
        }
        return buf.append("</iq>").toString();
    }

    /** An empty result to the sender of a get/set, with the same id. */
    public static IQ createResultIQ(final IQ request) {
        if (request.getType() != Type.GET && request.getType() != Type.SET) {
            throw new IllegalArgumentException("IQ must be of type 'set' or 'get'. Original IQ: " + request.toXML());
        }
        IQ reply = new IQ() {
            @Override
            public String getChildElementXML() {
                return null;
            }
        };
        reply.setType(Type.RESULT);
        reply.setPacketID(request.getPacketID());
        reply.setFrom(request.getTo());
        reply.setTo(request.getFrom());
        return reply;
    }

    public static class Type {
        public static final Type GET = new Type("get");
        public static final Type SET = new Type("set");
        public static final Type RESULT = new Type("result");
        public static final Type ERROR = new Type("error");

        private final String value;

        private Type(String value) {
            this.value = value;
        }

        /** The constant of a wire word, or null for an unknown one. */
        public static Type fromString(String type) {
            for (Type t : new Type[] {GET, SET, RESULT, ERROR}) {
                // The match is case-sensitive here, while Smack 3.x lower-cases the word first, so
                // "GET" also matches there.
                if (t.value.equals(type)) {
                    return t;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
