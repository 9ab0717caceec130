// Stand-in for Smack 3.x core (modified fork): SASL login with the registered mechanisms (the app's SERVICETOKEN).
package org.jivesoftware.smack;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.sasl.SASLServiceTokenMechanism;

public class SASLAuthentication {

    /** Mechanism names in order of preference, with their classes. */
    private static final Map<String, Class<? extends SASLMechanism>> MECHANISMS =
            new LinkedHashMap<String, Class<? extends SASLMechanism>>();

    static {
        // Only SERVICETOKEN is registered in this stub, while Smack 3.x registers standard
        // mechanisms such as DIGEST-MD5 and PLAIN in its own static table.
        MECHANISMS.put("SERVICETOKEN", SASLServiceTokenMechanism.class);
    }

    private final XMPPConnection connection;
    private String resource;

    SASLAuthentication(XMPPConnection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    /** The resource being logged in with. */
    public String getResource() {
        return resource;
    }

    /** The id of the last stanza this connection received, or null. */
    public String getLastMessageId() {
        return connection.getLastMessageId();
    }

    public void send(Packet packet) {
        connection.sendPacket(packet);
    }

    /**
     * Authenticates with the first registered mechanism the server offers. A SASL failure throws an XMPPException
     * whose XMPPError carries the failure's condition; no answer throws request-timeout.
     */
    void authenticate(String username, String password, String resource, List<String> offered)
            throws XMPPException {
        this.resource = resource;
        for (Map.Entry<String, Class<? extends SASLMechanism>> e : MECHANISMS.entrySet()) {
            if (offered.contains(e.getKey())) {
                try {
                    e.getValue().getConstructor(SASLAuthentication.class).newInstance(this)
                            .authenticate(username, connection.getServiceName(), password);
                } catch (XMPPException ex) {
                    throw ex;
                } catch (Exception ex) {
                    throw new XMPPException("SASL authentication failed", ex);
                }
                Object result = connection.waitForSaslResult();
                if (result == null) {
                    throw new XMPPException(new XMPPError(XMPPError.Condition.request_timeout));
                }
                if (result instanceof SASLMechanism.Failure) {
                    String condition = ((SASLMechanism.Failure) result).getCondition();
                    throw new XMPPException(new XMPPError(new XMPPError.Condition(condition)));
                }
                return;
            }
        }
        throw new XMPPException("SASL authentication failed: the server offers no supported mechanism " + offered);
    }
}
