// Stand-in for Smack 3.x core (modified fork): an XML sub-document carried by a packet.
package org.jivesoftware.smack.packet;

public interface PacketExtension {

    String getElementName();

    String getNamespace();

    String toXML();
}
