package org.jivesoftware.smackx.provider;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.packet.MultiMediaPacketExtension;
import org.xmlpull.v1.XmlPullParser;

/**
 * The MultiMediaPacketExtensionProvider parses MultiMediaExtension packets.
 * 
 */
public class MultiMediaPacketExtensionProvider implements PacketExtensionProvider {
    Map<String,PacketExtensionProvider> nodeParsers = new HashMap<String,PacketExtensionProvider>();
    
    /**
     * Default constructor.
     */
    public MultiMediaPacketExtensionProvider() {
    }
    
    /**
     * Registers an extension parser that this provider will use to deal with 
     * MultiMedia subnodes.
     * 
     * @param node the node the extension parser is able to deal with.
     * @param pepItemParser a PEP parser extension.
     */
    public void registerPEPParserExtension(String node, PacketExtensionProvider pepItemParser) {
        nodeParsers.put(node, pepItemParser);
    }

    /**
     * Reads data/item/bob elements. Each item yields one MultiMediaPacketExtension.Item built from
     * the attributes of bob.
     */
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		MultiMediaPacketExtension multiMediaPacket = new MultiMediaPacketExtension("data", "hotalk-multimedia");
		
		boolean done = false;
		int eventType;
	   	String cid  = null,
			   jid  = null,
			   type = null;
        MultiMediaPacketExtension.Item item = null;

        while (!done) {
        	if(parser.getEventType() == XmlPullParser.START_TAG) {
        		if( parser.getName().equals("data")) {
	        		
        		}	
        	}
        	
            eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
            	if( parser.getName().equals("item")) {
            		// Each item starts empty; its bob may follow text or other children.
            		item = null;
            	} else if (parser.getName().equals("bob")) {
            		cid = parser.getAttributeValue("", "cid");
            		type = parser.getAttributeValue("", "type");
            		jid = parser.getAttributeValue("", "jid");
            		item = new MultiMediaPacketExtension.Item(cid, type);
            		// jid is optional. It is set on the item only when the attribute is
            		// present.
            		if(jid != null) {
            			item.setJid(jid);
            		}
            	}
            } else if (eventType == XmlPullParser.END_TAG) {
            	// At </item>, the most recently built item is added.
            	if( parser.getName().equals("item")) {
            		multiMediaPacket.addMultiMediaItems(item);
            	}
            	if (parser.getName().equals("data")) {
                    done = true;
                }
            }
        }
        return multiMediaPacket;
	}

}
