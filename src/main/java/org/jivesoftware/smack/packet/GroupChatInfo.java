/*
 * A GET IQ listing groups: items added through addGroupItem are written, in the order added, as
 * item elements inside a hotalk:iq:groupchat query. The list is locked on itself for adds, counts,
 * snapshot copies and serialization.
 */
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GroupChatInfo extends IQ {
	private final List<Item> groupItems;

	public GroupChatInfo() {
		groupItems = new ArrayList<Item>();
		setType(Type.GET);
	}

	public void addGroupItem(Item item) {
		synchronized (groupItems) {
			groupItems.add(item);
		}
	}

	public int getGroupItemCount() {
		synchronized (groupItems) {
			return groupItems.size();
		}
	}

	public Collection<Item> getGroupItems() {
		synchronized (groupItems) {
			// Copies under the lock and wraps the copy, so callers get a fixed, read-only view.
			return Collections.unmodifiableList(new ArrayList<Item>(groupItems));
		}
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"hotalk:iq:groupchat\">\n");
		synchronized (groupItems) {
			Iterator<Item> it = groupItems.iterator();
			while (it.hasNext()) {
				Item entry = it.next();
				buf.append(entry.toXML());
			}
		}
		buf.append("</query>\n");
		return buf.toString();
	}

	/**
	 * Escapes values for the double-quoted attributes written by Item.toXML; "a&b" becomes
	 * "a&amp;b", and null passes through unchanged.
	 */
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	public static class Item {
		private String jid;
		private String name;
		private String num;
		private String isCloud;
		private String maxSize;

		public String getMaxSize() {
			return maxSize;
		}

		public String getIsCloud() {
			return isCloud;
		}

		public String getNum() {
			return num;
		}

		public Item(String jid, String name, String num, String isCloud,
				String maxSize) {
			this.jid = jid;
			this.name = name;
			this.num = num;
			this.isCloud = isCloud;
			this.maxSize = maxSize;
		}

		public String getJid() {
			return jid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * jid is always written; the other attributes appear only when non-null, in the order
		 * name, num, iscloud, maxSize, and isCloud is written under the lowercase name iscloud.
		 * For example, jid "g1" and name "Team" with the rest null give <item jid="g1"
		 * name="Team"></item>.
		 */
		public String toXML() {
			StringBuilder buf = new StringBuilder();
			buf.append("	<item jid=\"").append(escapeXml(jid)).append("\"");
			if (name != null) {
				buf.append(" name=\"").append(escapeXml(name)).append("\"");
			}
			if (num != null) {
				buf.append(" num=\"").append(escapeXml(num)).append("\"");
			}
			if (isCloud != null) {
				buf.append(" iscloud=\"").append(escapeXml(isCloud)).append("\"");
			}
			if (maxSize != null) {
				buf.append(" maxSize=\"").append(escapeXml(maxSize)).append("\"");
			}
			buf.append(">");
			buf.append("</item>\n");
			return buf.toString();
		}
	}
}
