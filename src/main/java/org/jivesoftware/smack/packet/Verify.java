/*
 * A SET IQ that sends a mobile number, a verifycode and a sid as child elements of a
 * hotalk:iq:verify element, each only when non-null.
 */
package org.jivesoftware.smack.packet;

public class Verify extends IQ{
	private String sid = null;
	private String mobile = null;
	private String verifycode = null;
	public Verify() {
		setType(Type.SET);
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getVerifycode() {
		return verifycode;
	}
	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}
	
	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		// Children are written in the order mobile, verifycode, sid, which differs from the field
		// order; with only mobile set, the element holds just the mobile child.
		buf.append("<verify xmlns=\"hotalk:iq:verify\">\n");
		if(mobile!=null){
			buf.append("	<mobile>").append(escapeXml(mobile)).append("</mobile>\n");
		}
		if(verifycode!=null){
			buf.append("	<verifycode>").append(escapeXml(verifycode)).append("</verifycode>\n");
		}
		if(sid!=null){
			buf.append("	<sid>").append(escapeXml(sid)).append("</sid>\n");
		}
		buf.append("</verify>\n");
		return buf.toString();
	}

	/**
	 * Requires non-null text, which the null checks before every call provide; "a&b" becomes
	 * "a&amp;b".
	 */
	private static String escapeXml(String text) {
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

	
}
