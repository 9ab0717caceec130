/*
 * An IQ whose child element is geopoke, with one item element per added Item in the order added;
 * inside each, lat, lon, loctype and timestamp appear in that fixed order as child elements.
 * Adding and serializing lock the same items list.
 */
package org.jivesoftware.smackx.geopoke.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Location pokes (geopoke element, one item per location), filled by GeoPokeProvider.
 */
public class GeoPoke extends IQ {
    private final List<Item> items = new ArrayList<Item>();

    public void addItem(Item item) {
        synchronized (items) {
            items.add(item);
        }
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder("<geopoke>");
        synchronized (items) {
            for (Item item : items) {
                buf.append("<item>");
                append(buf, "lat", item.lat);
                append(buf, "lon", item.lon);
                append(buf, "loctype", item.locType);
                append(buf, "timestamp", item.timestamp);
                buf.append("</item>");
            }
        }
        return buf.append("</geopoke>").toString();
    }

    /**
     * Writes nothing for a null value, so Item("1.5", "2.5", null, null) becomes
     * <item><lat>1.5</lat><lon>2.5</lon></item>, and an all-null Item an empty item element; text
     * is escaped.
     */
    private static void append(StringBuilder buf, String name, String value) {
        if (value != null) {
            buf.append('<').append(name).append('>').append(StringUtils.escapeForXML(value)).append("</").append(name).append('>');
        }
    }

    public static class Item {
        private final String lat;
        private final String lon;
        private final String locType;
        private final String timestamp;

        public Item(String lat, String lon, String locType, String timestamp) {
            this.lat = lat;
            this.lon = lon;
            this.locType = locType;
            this.timestamp = timestamp;
        }
    }
}
