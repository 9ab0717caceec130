// Stand-in for Smack 3.x core (modified fork): called on the connection's reader thread for each accepted packet.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Packet;

public interface PacketListener {

    void processPacket(Packet packet);
}
