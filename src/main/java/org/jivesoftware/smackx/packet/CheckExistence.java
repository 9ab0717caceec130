package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Query IQ keyed by phone number. CheckExistProvider fills hotalkUser and jid from the reply.
 */
public class CheckExistence extends IQ {
	private static final String ns = "hotalk:iq:search:existence";
	
	private boolean hotalkUser = false;
	private String jid = null;
	private String phone = null;
	
    public CheckExistence() { }
	public CheckExistence(String mobilenumber) {
		super();
		
		setPhoneNum(mobilenumber);
	}
	
	public void setPhoneNum(String ph) {
		this.phone = ph;
	}
	
	public void setHotalkUser(boolean hkUser) {
	    this.hotalkUser = hkUser;
	}
	
	public boolean isHotalkUser() {
	    return hotalkUser;
	}
	
	public void setJid(String jd) {
	    this.jid = jd;
	}
	
	public String getJid() {
	    return jid;
	}
	
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns=\"").append(ns).append("\">");

        // An unset phone still sends an empty phone element, so the query always has one child.
        // The text is XML-escaped, so "a&b" is sent as "a&amp;b".
        if(phone != null) {
            buf.append("<phone>");
            buf.append(StringUtils.escapeForXML(phone));
            buf.append("</phone>");
        } else {
            buf.append("<phone/>");
        }
        buf.append("</query>");

        return buf.toString();
    }
}
