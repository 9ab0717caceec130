// Stand-in for Smack 3.x core (modified fork): accepts packets every given filter accepts.
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public class AndFilter implements PacketFilter {

    private final PacketFilter[] filters;

    /**
     * There are no null checks, while Smack 3.x rejects null filters.
     */
    public AndFilter(PacketFilter... filters) {
        this.filters = filters;
    }

    public boolean accept(Packet packet) {
        for (PacketFilter filter : filters) {
            if (!filter.accept(packet)) {
                return false;
            }
        }
        return true;
    }
}
