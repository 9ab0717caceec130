/*
 * A packet extension of location items, serialized as an element whose name and namespace come
 * from the constructor, with one item element per added Item in order. Each item writes lat, lon,
 * position and cid as child elements in that order. The items list is locked while adding and
 * while serializing.
 */
package org.jivesoftware.smackx.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Locations (data element in hotalk-geoloc), filled by GeolocPacketExtensionProvider.
 */
public class GeolocPacketExtension implements PacketExtension {
	private final String elementName;
	private final String namespace;
	private final List<Item> items = new ArrayList<Item>();

	public GeolocPacketExtension(String elementName, String namespace) {
		this.elementName = elementName;
		this.namespace = namespace;
	}

	public String getElementName() {
		return elementName;
	}

	public String getNamespace() {
		return namespace;
	}

	public void addGeolocItem(Item item) {
		synchronized (items) {
			items.add(item);
		}
	}

	public String toXML() {
		// The opening tag here and the closing one at the end use the same elementName, so
		// whatever name the constructor got stays balanced.
		StringBuilder buf = new StringBuilder("<").append(elementName).append(" xmlns=\"").append(namespace).append("\">");
		synchronized (items) {
			for (Item item : items) {
				buf.append("<item>");
				append(buf, "lat", item.lat);
				append(buf, "lon", item.lon);
				append(buf, "position", item.position);
				append(buf, "cid", item.cid);
				buf.append("</item>");
			}
		}
		return buf.append("</").append(elementName).append(">").toString();
	}

	/**
	 * Null values are skipped and others escaped: Item(null, null, "p", "c") gives
	 * <item><position>p</position><cid>c</cid></item>.
	 */
	private static void append(StringBuilder buf, String name, String value) {
		if (value != null) {
			buf.append('<').append(name).append('>').append(StringUtils.escapeForXML(value)).append("</").append(name).append('>');
		}
	}

	public static class Item {
		private final String lat;
		private final String lon;
		private final String position;
		private final String cid;

		public Item(String lat, String lon, String position, String cid) {
			this.lat = lat;
			this.lon = lon;
			this.position = position;
			this.cid = cid;
		}
	}
}
