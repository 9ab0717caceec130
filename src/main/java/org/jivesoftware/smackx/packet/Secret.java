/*
 * Sends an empty secret element as its child in every case; encrykey is never serialized and only
 * holds a value set later, such as a parsed reply's text.
 */
package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.IQ;

public class Secret extends IQ {
	private String encrykey;
	
	public String getEncryKey() {
		return encrykey;
	}

	public void setEncryKey(String encrykey) {
		this.encrykey = encrykey;
	}

	public Secret() {
		super();
	}
	
	public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<secret xmlns=\"hotalk:iq:secretkey\"/>");
        return buf.toString();
	}
}
