/*
 * Parses a geolocation extension into a GeolocPacketExtension named data in the geoloc namespace.
 * The loop reads lat, lon, position and cid as element text. On each closing item tag it builds
 * one Item from the values collected so far. The loop ends at the closing data tag.
 */
package org.jivesoftware.smackx.provider;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.packet.GeolocPacketExtension;
import org.xmlpull.v1.XmlPullParser;

/**
 * The GeolocPacketExtensionProvider parses GeolocExtension packets.
 * 
 */
public class GeolocPacketExtensionProvider implements PacketExtensionProvider {
    /**
     * Maps a node name to its parser; registering the same node again replaces the earlier parser.
     */
    Map<String,PacketExtensionProvider> nodeParsers = new HashMap<String,PacketExtensionProvider>();
    
    /**
     * Default constructor.
     */
    public GeolocPacketExtensionProvider() {
    }
    
    /**
     * Registers an extension parser that this provider will use to deal with 
     * Geoloc subnodes.
     * 
     * @param node the node the extension parser is able to deal with.
     * @param pepItemParser a PEP parser extension.
     */
    public void registerPEPParserExtension(String node, PacketExtensionProvider pepItemParser) {
        nodeParsers.put(node, pepItemParser);
    }

    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		GeolocPacketExtension geolocPacket = new GeolocPacketExtension("data", "hotalk-geoloc");
		
		boolean done = false;
		int eventType;
		String lat = null,
			   lon = null,
			   position = null,
			   cid = null;
        GeolocPacketExtension.Item item = null;

        while (!done) {
        	if(parser.getEventType() == XmlPullParser.START_TAG) {
        		if( parser.getName().equals("data")) {
	        		
        		}	
        	}
        	
            eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
            	// A start tag other than item is matched against the four field names, and an
            	// unknown tag is passed over without reading its text.
            	if( !parser.getName().equals("item")) {
            		if( parser.getName().equals("lat")) {
            			// nextText returns the element's text and leaves the parser on its end
            			// tag, so a lat element with text 31.2 sets lat to "31.2" and the next
            			// pass moves on from there.
            			lat = parser.nextText();
                	} else if( parser.getName().equals("lon")) {
                		lon = parser.nextText();
                	} else if( parser.getName().equals("position")) {
                		position = parser.nextText();
                	} else if( parser.getName().equals("cid")) {
                		cid = parser.nextText();
                	}
        		}
            } else if (eventType == XmlPullParser.END_TAG) {
            	if( parser.getName().equals("item")) {
            		item = new GeolocPacketExtension.Item(lat, lon, position, cid);
            		geolocPacket.addGeolocItem(item);
            	}
            	if (parser.getName().equals("data")) {
                    done = true;
                }
            }
        }
        return geolocPacket;
	}

}
