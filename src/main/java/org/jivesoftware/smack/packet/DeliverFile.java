/*
 * An IQ packet, set to type SET on construction, that carries file entries and, when its type is
 * RESULT, the receivers of a delivery. getChildElementXML picks its content by type. SET writes
 * nsp_ts, nsp_key and receivers, one files block per FileItem, then nsp_sid. RESULT writes sendid
 * and a receiveIds list of ReceiverItem elements, and any other type gives an empty query. Each
 * item list is locked on itself for adds, counts, snapshots and serialization, so these steps do
 * not interleave on the same list.
 */
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DeliverFile extends IQ {
	private String nsp_ts = null;
	private String nsp_key = null;
	private String receivers = null;
	private String nsp_sid = null;
	private String sendid = null;
	
	/**
	 * Both lists are final, so each stays the same object and can serve as the lock for its own
	 * reads and writes.
	 */
	private final List<FileItem> fileItems;
	private final List<ReceiverItem> receiverItems;
	
	public DeliverFile() {
		fileItems = new ArrayList<FileItem>();
		receiverItems = new ArrayList<ReceiverItem>();
		setType(Type.SET);
	}
	

	public String getNsp_ts() {
		return nsp_ts;
	}


	public void setNsp_ts(String nsp_ts) {
		this.nsp_ts = nsp_ts;
	}


	public String getNsp_key() {
		return nsp_key;
	}


	public void setNsp_key(String nsp_key) {
		this.nsp_key = nsp_key;
	}


	public String getReceivers() {
		return receivers;
	}


	public void setReceivers(String receivers) {
		this.receivers = receivers;
	}


	public String getNsp_sid() {
		return nsp_sid;
	}


	public void setNsp_sid(String nsp_sid) {
		this.nsp_sid = nsp_sid;
	}


	



	
	public String getSendid() {
		return sendid;
	}


	public void setSendid(String sendid) {
		this.sendid = sendid;
	}


	public void addFileItem(FileItem item) {
		synchronized (fileItems) {
			fileItems.add(item);
		}
	}
	public void addReceiverItem(ReceiverItem item) {
		synchronized (receiverItems) {
			receiverItems.add(item);
		}
	}

	public int getFileItemCount() {
		synchronized (fileItems) {
			return fileItems.size();
		}
	}
	public int getReceiverItemCount() {
		synchronized (receiverItems) {
			return receiverItems.size();
		}
	}

	/**
	 * Returns an unmodifiable copy taken under the lock, so later adds do not show in it and
	 * iterating it needs no lock.
	 */
	public Collection<FileItem> getFileItems() {
		synchronized (fileItems) {
			return Collections.unmodifiableList(new ArrayList<FileItem>(
					fileItems));
		}
	}
	public Collection<ReceiverItem> getReceiverItems() {
		synchronized (receiverItems) {
			return Collections.unmodifiableList(new ArrayList<ReceiverItem>(
					receiverItems));
		}
	}


	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"hotalk:iq:file\">\n");
		// Values that do not belong to the current type are skipped: a RESULT packet never writes
		// its file items or the nsp_ts, nsp_key, receivers and nsp_sid values, and a SET packet
		// never writes sendid or receivers.
		if(getType()==Type.SET){
			if (nsp_ts != null) {
				buf.append("	<nsp_ts>").append(escapeXml(nsp_ts)).append("</nsp_ts>\n");
			}
			if (nsp_key != null) {
				buf.append("	<nsp_key>").append(escapeXml(nsp_key))
						.append("</nsp_key>\n");
			}
			if (receivers != null) {
				buf.append("	<receivers>").append(escapeXml(receivers))
						.append("</receivers>\n");
			}
			// Files are written between receivers and nsp_sid, in the order they were added.
			synchronized (fileItems) {
				Iterator<FileItem> it = fileItems.iterator();
				while (it.hasNext()) {
					FileItem entry = it.next();
					buf.append(entry.toXML());
				}
			}
			if (nsp_sid != null) {
				buf.append("	<nsp_sid>").append(escapeXml(nsp_sid)).append("</nsp_sid>\n");
			}
		}
		else if(getType()==Type.RESULT){
			if(sendid!=null){
				buf.append("	<sendid>").append(escapeXml(sendid)).append("</sendid>\n");
			}
			// The receiveIds wrapper is written even when no receiver was added, which gives an
			// empty element.
			buf.append("	<receiveIds>\n");
			synchronized (receiverItems) {
				Iterator<ReceiverItem> it = receiverItems.iterator();
				while (it.hasNext()) {
					ReceiverItem entry = it.next();
					buf.append(entry.toXML());
				}
			}
			buf.append("	</receiveIds>\n");
		}
		buf.append("</query>\n");
		return buf.toString();
	}

	/**
	 * Escapes the five XML special characters so values can sit in element text and in
	 * double-quoted attributes; "a<b" becomes "a&lt;b". Null stays null.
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
	/**
	 * One file entry; toXML writes each non-null field as a child element in the fixed order name,
	 * md5, type, url, size, inside a tab-indented files element.
	 */
	public static class FileItem {
		private String name = null;
		private String md5 = null;
		private String type = null;
		private String url = null;
		private String size = null;
		public FileItem(String name,String md5,String type,String url,String size) {
			this.name = name;
			this.md5 = md5;
			this.type = type;
			this.url = url;
			this.size = size;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getMd5() {
			return md5;
		}
		public void setMd5(String md5) {
			this.md5 = md5;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getSize() {
			return size;
		}
		public void setSize(String size) {
			this.size = size;
		}
		public String toXML(){
			StringBuilder buf = new StringBuilder();
			buf.append("	<files>\n");
			if(name !=null){
				buf.append("		<name>").append(escapeXml(name)).append("</name>\n");
			}
			if(md5 !=null){
				buf.append("		<md5>").append(escapeXml(md5)).append("</md5>\n");
			}
			if(type !=null){
				buf.append("		<type>").append(escapeXml(type)).append("</type>\n");
			}
			if(url != null){
				buf.append("		<url>").append(escapeXml(url)).append("</url>\n");
			}
			if(size != null){
				buf.append("		<size>").append(escapeXml(size)).append("</size>\n");
			}
			buf.append("	</files>\n");
			return buf.toString();
		}
	}
	public static class ReceiverItem {
		private String uid;
		private String id;
		public ReceiverItem(String uid,String id) {
			this.uid = uid;
			this.id = id;
		}
		public String getUid() {
			return uid;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		/**
		 * uid is always written and id only when non-null: new ReceiverItem("u1", null) gives
		 * <item uid="u1"></item>. A null uid reaches StringBuilder.append as null and is written
		 * as the text null.
		 */
		public String toXML(){
			StringBuilder buf = new StringBuilder();
			buf.append("		<item uid=\"").append(escapeXml(uid)).append("\"");
			if(id !=null){
				buf.append(" id=\"").append(escapeXml(id)).append("\"");
			}
			buf.append(">");
			buf.append("</item>\n");
			return buf.toString();
		}
	}
}
