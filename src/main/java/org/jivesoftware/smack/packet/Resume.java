/*
 * A SET IQ that writes a tab-indented resume element in the hotalk:iq:resume namespace, with the
 * session id and the sequnce value as child elements, each only when set.
 */
package org.jivesoftware.smack.packet;

public class Resume extends IQ {
	private String sessionId = null;
	private String sequnce = null;

	public Resume() {
		setType(Type.SET);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSequnce() {
		return sequnce;
	}

	public void setSequnce(String sequnce) {
		this.sequnce = sequnce;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("	<resume" + " xmlns=\"hotalk:iq:resume\"" + ">\n");
		if (sessionId != null) {
			buf.append("		<sessionid>").append(escapeXml(sessionId))
					.append("</sessionid>\n");
		}
		if (sequnce != null) {
			buf.append("		<sequnce>").append(escapeXml(sequnce)).append("</sequnce>\n");
		}
		buf.append("	</resume>\n");
		return buf.toString();
	}

	/**
	 * Requires non-null text; both call sites test for null first, and "1<2" would come out as
	 * "1&lt;2".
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
