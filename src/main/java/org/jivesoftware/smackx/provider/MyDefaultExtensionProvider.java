package org.jivesoftware.smackx.provider;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.MyDefaultPacketExtension;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class MyDefaultExtensionProvider implements PacketExtensionProvider {
    Map<String,PacketExtensionProvider> nodeParsers = new HashMap<String,PacketExtensionProvider>();
    
    public MyDefaultExtensionProvider() {
    }
    
    /**
     * Registers an extension parser for the given node.
     * 
     * @param node the node the extension parser is able to deal with.
     * @param pepItemParser a PEP parser extension.
     */
    public void registerPEPParserExtension(String node, PacketExtensionProvider pepItemParser) {
        nodeParsers.put(node, pepItemParser);
    }

    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
    	MyDefaultPacketExtension myDefaultPacket = new MyDefaultPacketExtension("x", "vcard-temp");
		boolean done = false;
		String ver = null;
		// The first pass runs on the opening x tag, so ver is taken from its attributes. The loop
		// then advances until </x>, passing over children and text.
		while( !done ) {
			if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("x")) {
				ver = parser.getAttributeValue("", "ver");
				// Stored under the key "ver". A missing attribute stores null.
				myDefaultPacket.setMyValue("ver", ver);
			}
			int eventType = parser.next();
			if (eventType == XmlPullParser.END_TAG) {
				if( parser.getName().equals("x")) {
					done = true;
				}
			}
		}
		
		return myDefaultPacket;
	}
}
