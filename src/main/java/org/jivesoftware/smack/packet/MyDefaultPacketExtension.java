/*
 * Serializes as one empty element named and namespaced by the constructor, with each stored value
 * as an escaped attribute in the order first set. setMyValue and toXML both lock the instance.
 */
package org.jivesoftware.smack.packet;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

/**
 * An empty element whose values are its attributes, such as the ver of an x element in vcard-temp.
 */
public class MyDefaultPacketExtension implements PacketExtension {
	private final String elementName;
	private final String namespace;
	/**
	 * A LinkedHashMap keeps first-insertion order; setting an existing name again changes its
	 * value but not its place.
	 */
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public MyDefaultPacketExtension(String elementName, String namespace) {
		this.elementName = elementName;
		this.namespace = namespace;
	}

	public String getElementName() {
		return elementName;
	}

	public String getNamespace() {
		return namespace;
	}

	/** A null value removes the attribute. */
	public synchronized void setMyValue(String name, String value) {
		if (value == null) {
			values.remove(name);
		} else {
			values.put(name, value);
		}
	}

	/**
	 * For element x, namespace vcard-temp and ver set to 3, the result is <x xmlns="vcard-temp"
	 * ver="3"/>.
	 */
	public synchronized String toXML() {
		StringBuilder buf = new StringBuilder("<").append(elementName).append(" xmlns=\"").append(namespace).append('"');
		for (Map.Entry<String, String> e : values.entrySet()) {
			buf.append(' ').append(e.getKey()).append("=\"").append(StringUtils.escapeForXML(e.getValue())).append('"');
		}
		return buf.append("/>").toString();
	}
}
