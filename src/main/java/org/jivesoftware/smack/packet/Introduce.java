/*
 * An IQ whose child element is recommend, holding one item element per added Item in the order
 * added; with none added it is just the open and close tags. Adding and serializing both lock the
 * items list, so neither sees the other half done.
 */
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Recommended contacts (recommend element), filled by IntroduceProvider.
 */
public class Introduce extends IQ {
	private final List<Item> items = new ArrayList<Item>();

	public void addRosterItem(Item item) {
		synchronized (items) {
			items.add(item);
		}
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder("<recommend>");
		synchronized (items) {
			for (Item item : items) {
				buf.append(item.toXML());
			}
		}
		return buf.append("</recommend>").toString();
	}

	public static class Item {
		private final String[] values;

		public Item(String jid, String name, String status, String ct, String py, String apy) {
			values = new String[] {jid, name, status, ct, py, apy};
		}

		/** Null values are left out. */
		public String toXML() {
			// The names follow the constructor's order, so values[i] becomes attribute names[i],
			// escaped: an Item with only jid a@b set writes <item jid="a@b"/>.
			String[] names = {"jid", "name", "status", "ct", "py", "apy"};
			StringBuilder buf = new StringBuilder("<item");
			for (int i = 0; i < names.length; i++) {
				if (values[i] != null) {
					buf.append(' ').append(names[i]).append("=\"").append(StringUtils.escapeForXML(values[i])).append('"');
				}
			}
			return buf.append("/>").toString();
		}
	}
}
