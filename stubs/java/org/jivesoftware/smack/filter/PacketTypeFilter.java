// Stand-in for Smack 3.x core (modified fork): accepts packets of one class (or its subclasses).
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public class PacketTypeFilter implements PacketFilter {

    private final Class<?> packetType;

    public PacketTypeFilter(Class<?> packetType) {
        // Any class is taken, while Smack 3.x rejects classes that do not extend Packet.
        this.packetType = packetType;
    }

    public boolean accept(Packet packet) {
        return packetType.isInstance(packet);
    }
}
