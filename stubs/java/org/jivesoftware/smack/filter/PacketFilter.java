// Stand-in for Smack 3.x core (modified fork): decides which packets a listener or collector gets.
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public interface PacketFilter {

    boolean accept(Packet packet);
}
