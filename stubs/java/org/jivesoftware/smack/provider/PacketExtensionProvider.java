// Stand-in for Smack 3.x core (modified fork): parses a packet extension, from its start tag to its end tag.
package org.jivesoftware.smack.provider;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;

public interface PacketExtensionProvider {

    PacketExtension parseExtension(XmlPullParser parser) throws Exception;
}
