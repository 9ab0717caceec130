// Stand-in for the Smack Jingle fork's action enum (org.jivesoftware.smackx.jingle.JingleActionEnum).
package org.jivesoftware.smackx.jingle;

/**
 * The action attribute of a jingle element.
 */
public enum JingleActionEnum {
    UNKNOWN("unknown"), SESSION_INITIATE("session-initiate"), SESSION_TRYING("session-trying"),
    SESSION_PUSHING("session-pushing"), SESSION_ONLINE("session-online"), SESSION_OFFLINE("session-offline"),
    SESSION_INFO("session-info"), SESSION_ACCEPT("session-accept"), SESSION_TERMINATE("session-terminate"),
    TRANSPORT_INFO("transport-info"), CONTENT_ADD("content-add"), CONTENT_ACCEPT("content-accept"),
    CONTENT_REJECT("content-reject"), CONTENT_MODIFY("content-modify"), CONTENT_REMOVE("content-remove");

    private final String action;

    private JingleActionEnum(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return action;
    }

    /** An unknown or missing action gives UNKNOWN. */
    public static JingleActionEnum getAction(String action) {
        for (JingleActionEnum a : values()) {
            if (a.action.equals(action)) {
                return a;
            }
        }
        return UNKNOWN;
    }
}
