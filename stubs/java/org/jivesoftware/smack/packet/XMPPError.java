// Stand-in for Smack 3.x core (modified fork, with the fork's login conditions): a stanza or login error.
package org.jivesoftware.smack.packet;

public class XMPPError {

    private final Condition condition;

    public XMPPError(Condition condition) {
        this.condition = condition;
    }

    /** The hyphenated condition name, e.g. "not-authorized". */
    public String getCondition() {
        return condition.toString();
    }

    public String toXML() {
        // The type is wait for request-timeout and cancel for every other condition, with no code
        // attribute or text; Smack 3.x picks the type per condition (auth for not-authorized,
        // modify for bad-request) and also writes the legacy code.
        return "<error type=\"" + (condition == Condition.request_timeout ? "wait" : "cancel") + "\"><" + condition
                + " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error>";
    }

    @Override
    public String toString() {
        return condition.toString();
    }

    public static class Condition {
        public static final Condition bad_request = new Condition("bad-request");
        public static final Condition conflict = new Condition("conflict");
        public static final Condition feature_not_implemented = new Condition("feature-not-implemented");
        public static final Condition internal_server_error = new Condition("internal-server-error");
        public static final Condition item_not_found = new Condition("item-not-found");
        public static final Condition not_authorized = new Condition("not-authorized");
        public static final Condition remote_server_error = new Condition("remote-server-error");
        public static final Condition remote_server_timeout = new Condition("remote-server-timeout");
        public static final Condition request_timeout = new Condition("request-timeout");
        public static final Condition service_unavailable = new Condition("service-unavailable");
        // The fork's login conditions
        public static final Condition invalid_servicetoken = new Condition("invalid-servicetoken");
        public static final Condition not_exists_channel = new Condition("not-exists-channel");
        public static final Condition disabled_channel = new Condition("disabled-channel");
        public static final Condition license_expired_channel = new Condition("license-expired-channel");
        public static final Condition user_constraint_channel = new Condition("user-constraint-channel");
        public static final Condition license_expired_user = new Condition("license-expired-user");
        public static final Condition disabled_user = new Condition("disabled-user");

        private final String value;

        /** A condition by its element name, as read from the wire. */
        public Condition(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
