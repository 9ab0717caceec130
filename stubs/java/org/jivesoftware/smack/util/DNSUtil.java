// Stand-in for Smack 3.x core (modified fork, with resolveDNSByGoogle): host name lookup.
package org.jivesoftware.smack.util;

import java.net.InetAddress;

public class DNSUtil {

    /**
     * The IPv4/IPv6 address of a host, or null when it does not resolve. The fork asked a public DNS server; here
     * the system resolver answers (the run's hosts file maps the app's names to this machine).
     */
    public static String resolveDNSByGoogle(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }
}
