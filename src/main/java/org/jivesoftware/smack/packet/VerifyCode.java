/*
 * A SET IQ that carries a mobile number and a device value as child elements of a
 * hotalk:iq:verifycode element; each is written only when non-null and is escaped first.
 */
package org.jivesoftware.smack.packet;

public class VerifyCode extends IQ{
	private String mobile = null;
	private String device = null;
	public VerifyCode() {
		setType(Type.SET);
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getDevice() {
		return device;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<verifycode xmlns=\"hotalk:iq:verifycode\">\n");
		if(mobile!=null){
			buf.append("	<mobile>").append(escapeXml(mobile)).append("</mobile>\n");
		}
		if(device!=null){
			buf.append("	<device>").append(escapeXml(device)).append("</device>\n");
		}
		buf.append("</verifycode>");
		return buf.toString();
	}

	/**
	 * Requires non-null text; both callers check their field for null before calling.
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
