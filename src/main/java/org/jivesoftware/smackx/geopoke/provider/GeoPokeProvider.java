/*
 * Reads a geopoke IQ by stepping through parser events until the closing geopoke tag, holding lat,
 * lon, loctype and timestamp text in locals and turning each closing item tag into a GeoPoke.Item
 * on one GeoPoke. The locals are not reset between items, so an item lacking a field reuses the
 * previous item's value.
 */
package org.jivesoftware.smackx.geopoke.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.geopoke.packet.GeoPoke;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses geopoke IQ packets read from the XMPP stream into {@link GeoPoke}
 * instances.
 */
public class GeoPokeProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        boolean done = false;

        GeoPoke geoPoke = new GeoPoke();

        String lat = null;
        String lon = null;
        String locType = null;
        String timestamp = null;
        
        while (!done) {
            int eventType = parser.next();

            // Start tags with other names are passed over without reading their text.
            if (eventType == XmlPullParser.START_TAG) {
            	String tagName = parser.getName();
                if ("lat".equals(tagName)) {
                    lat = parser.nextText();
                }
                else if ("lon".equals(tagName)) {
                    lon = parser.nextText();
                }
                else if ("loctype".equals(tagName)) {
                    locType = parser.nextText();
                }
                else if ("timestamp".equals(tagName)) {
                    timestamp = parser.nextText();
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("item")) {
                    GeoPoke.Item item = new GeoPoke.Item(lat, lon, locType, timestamp);
                    geoPoke.addItem(item);
                }
                // Reaching this end tag is the only way the loop stops.
                if (parser.getName().equals("geopoke")) {
                    done = true;
                }
            }
        }

        return geoPoke;
    }  
}
