/*
 * A packet extension of media references, serialized as an element named and namespaced by the
 * constructor that wraps one item element per added Item, each holding a single bob element. The
 * items list is locked while adding and while serializing. A null Item still gets an empty item
 * element.
 */
package org.jivesoftware.smackx.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Media references (data element in hotalk-multimedia, one bob per item), filled by
 * MultiMediaPacketExtensionProvider.
 */
public class MultiMediaPacketExtension implements PacketExtension {
	private final String elementName;
	private final String namespace;
	private final List<Item> items = new ArrayList<Item>();

	public MultiMediaPacketExtension(String elementName, String namespace) {
		this.elementName = elementName;
		this.namespace = namespace;
	}

	public String getElementName() {
		return elementName;
	}

	public String getNamespace() {
		return namespace;
	}

	public void addMultiMediaItems(Item item) {
		synchronized (items) {
			items.add(item);
		}
	}

	public String toXML() {
		StringBuilder buf = new StringBuilder("<").append(elementName).append(" xmlns=\"").append(namespace).append("\">");
		synchronized (items) {
			for (Item item : items) {
				buf.append("<item>");
				if (item != null) {
					buf.append(item.toXML());
				}
				buf.append("</item>");
			}
		}
		return buf.append("</").append(elementName).append(">").toString();
	}

	public static class Item {
		private final String cid;
		private final String type;
		/**
		 * Unlike cid and type, jid can be set after construction through setJid, and stays null,
		 * so unwritten, until then.
		 */
		private String jid;

		public Item(String cid, String type) {
			this.cid = cid;
			this.type = type;
		}

		public void setJid(String jid) {
			this.jid = jid;
		}

		/** Null values are left out. */
		public String toXML() {
			StringBuilder buf = new StringBuilder("<bob");
			// Pairs are written in the fixed order cid, type, jid: Item("c1", "image") with no jid
			// gives <bob cid="c1" type="image"/>.
			String[][] attrs = {{"cid", cid}, {"type", type}, {"jid", jid}};
			for (String[] a : attrs) {
				if (a[1] != null) {
					buf.append(' ').append(a[0]).append("=\"").append(StringUtils.escapeForXML(a[1])).append('"');
				}
			}
			return buf.append("/>").toString();
		}
	}
}
