/*
 * A packet extension that carries a list of VCard entries under a caller-chosen element name and
 * namespace, plus an optional receiver jid. Items are appended through addVCardItems and
 * serialized by toXML, which wraps each one in an item element through toChildElementXML. Every
 * access to the list synchronizes on the list itself, so adds and reads from several threads don't
 * interleave.
 */
package org.jivesoftware.smackx.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * A {@link PacketExtension} used to share VCard information between clients.
 * 
 */
public class VCardPacketExtension implements PacketExtension {

    private String jid;
    private final List<VCard> vCardItems = new ArrayList<VCard>();
    private String elementName;
    private String namespace;
    
	public VCardPacketExtension(String elementName, String namespace) {
        super();
        this.elementName = elementName;
        this.namespace = namespace;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getElementName() {
        return elementName;
    }

    public String getNamespace() {
        return namespace;
    }

    public void addVCardItems(VCard item) {
        synchronized (vCardItems) {
            vCardItems.add(item);
        }
    }
    
    public int getVCardItemCount() {
        synchronized (vCardItems) {
            return vCardItems.size();
        }
    }
    
    public Collection<VCard> getVCardItems() {
        synchronized (vCardItems) {
            // Returns a read-only snapshot copy, so callers can iterate without holding the lock
            // and later adds don't appear in it.
            return Collections.unmodifiableList(new ArrayList<VCard>(vCardItems));
        }
    }

    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(elementName).append(" xmlns=\"").append(namespace).append("\">");

        if (jid != null) {
            buf.append("<receiver>").append(jid).append("</receiver>");
        }

        synchronized (vCardItems) {
            for (VCard entry : vCardItems) {
                buf.append(toChildElementXML(entry));
            }
        }

        buf.append("</").append(elementName).append(">");

        return buf.toString();
    }

    public String toChildElementXML(VCard entry) {
        StringBuilder buf = new StringBuilder();

        buf.append("<item>");
        // A null entry still yields an empty item element, so the number of item elements matches
        // the list size.
        if(null != entry) {
            buf.append(entry.getChildElementXML());
        }
        buf.append("</item>");

        return buf.toString();
    }

}
