/*
 * Parses a vCard-list extension into a VCardPacketExtension named data in the vcard namespace. The
 * contents of each item element are handed to the IQ provider registered for vCard in vcard-temp.
 * The result is cast to VCard and added when the item closes. Parsing ends at the closing data
 * tag.
 */
package org.jivesoftware.smackx.provider;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.packet.VCardPacketExtension;
import org.xmlpull.v1.XmlPullParser;

/**
 * The VCardPacketExtensionProvider parses VCardExtension packets.
 * 
 */
public class VCardPacketExtensionProvider implements PacketExtensionProvider {
    Map<String,PacketExtensionProvider> nodeParsers = new HashMap<String,PacketExtensionProvider>();
    
    /**
     * Default constructor.
     */
    public VCardPacketExtensionProvider() {
    }
    
    /**
     * Registers an extension parser that this provider will use to deal with 
     * VCard subnodes.
     * 
     * @param node the node the extension parser is able to deal with.
     * @param pepItemParser a PEP parser extension.
     */
    public void registerPEPParserExtension(String node, PacketExtensionProvider pepItemParser) {
        nodeParsers.put(node, pepItemParser);
    }

    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		VCardPacketExtension vCardPacket = new VCardPacketExtension("data", "hotalk-vcard");
		
		boolean done = false;
		int eventType;

        VCard item = null;
        // Looked up once per parse, before the loop; if nothing is registered, or the registration
        // isn't an IQProvider, no VCard is parsed for the items.
        Object provider = ProviderManager.getInstance().getIQProvider(
                "vCard", "vcard-temp");

        while (!done) {
        	if(parser.getEventType() == XmlPullParser.START_TAG) {
        		if (parser.getName().equals("data")) {
            		
            	}
        	}
        	eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					// Moves past the item start tag so the delegated provider begins on the item's
					// first inner event.
					eventType = parser.next();
					if (provider != null && provider instanceof IQProvider) {
						item = (VCard) ((IQProvider) provider).parseIQ(parser);
					}
				}
            }
            else if (eventType == XmlPullParser.END_TAG) {
            	if (parser.getName().equals("item")) {
            		// The VCard parsed for this element is added when its closing item tag is
            		// reached.
            		vCardPacket.addVCardItems(item);
            	}
            	if (parser.getName().equals("data")) {
                    done = true;
           		}
            }
        }
        return vCardPacket;
	}

}
