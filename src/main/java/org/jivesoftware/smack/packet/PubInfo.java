/*
 * A GET IQ whose query carries one pubinfo element with the attributes ismobilepub, isemailpub and
 * issearchable, each written only when its field is non-null. With all three set to "1", the query
 * holds <pubinfo ismobilepub="1" isemailpub="1" issearchable="1"></pubinfo> on its own
 * tab-indented line.
 */
package org.jivesoftware.smack.packet;

public class PubInfo extends IQ{
	private String ismobilepub = null;
	private String isemailpub = null;
	private String issearchable = null;
	public PubInfo() {
		setType(Type.GET);
	}
	public String getIsmobilepub() {
		return ismobilepub;
	}
	public void setIsmobilepub(String ismobilepub) {
		this.ismobilepub = ismobilepub;
	}
	public String getIsemailpub() {
		return isemailpub;
	}
	public void setIsemailpub(String isemailpub) {
		this.isemailpub = isemailpub;
	}
	public String getIssearchable() {
		return issearchable;
	}
	public void setIssearchable(String issearchable) {
		this.issearchable = issearchable;
	}
	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"hotalk:iq:pubinfo\">\n");
		if(ismobilepub!=null){
			buf.append("	<pubinfo ismobilepub=\"").append(escapeXml(ismobilepub)).append("\"");
		}
		if(isemailpub!=null){
			buf.append(" isemailpub=\"").append(escapeXml(isemailpub)).append("\"");
		}
		if(issearchable!=null){
			buf.append(" issearchable=\"").append(escapeXml(issearchable)).append("\"");
			buf.append(">");
			buf.append("</pubinfo>\n");
		}
		buf.append("</query>\n");
		return buf.toString();
	}

	/**
	 * Has no null check, so each caller tests its field first; a null argument would throw
	 * NullPointerException at text.length().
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
