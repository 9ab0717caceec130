// Stand-in for Smack 3.x core (modified fork, with Failure extras): a SASL mechanism the client can authenticate with.
package org.jivesoftware.smack.sasl;

import java.io.IOException;
import java.util.Map;

import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPException;

/**
 * authenticate is abstract in this stub, so each mechanism sends its own first stanza; Smack 3.x
 * implements it in the base class with a javax.security.sasl client.
 */
public abstract class SASLMechanism {

    private final SASLAuthentication saslAuthentication;

    public SASLMechanism(SASLAuthentication saslAuthentication) {
        this.saslAuthentication = saslAuthentication;
    }

    protected SASLAuthentication getSASLAuthentication() {
        return saslAuthentication;
    }

    /** The mechanism name as the server lists it. */
    protected abstract String getName();

    /** Sends the first SASL stanza; the server answers with success or failure. */
    public abstract void authenticate(String username, String host, String password)
            throws IOException, XMPPException;

    /** A SASL failure: the condition (the failure's first empty child) and the other children's texts by name. */
    public static class Failure {
        private final String condition;
        private final Map<String, String> extras;

        public Failure(String condition, Map<String, String> extras) {
            this.condition = condition;
            this.extras = extras;
        }

        public String getCondition() {
            return condition;
        }

        public String getExtra(String name, String defValue) {
            String value = extras.get(name);
            return value == null ? defValue : value;
        }
    }
}
