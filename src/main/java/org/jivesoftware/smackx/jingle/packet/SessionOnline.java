/*
 * Builds a set-type IQ whose only child is an empty jingle element with action session-online. The
 * initiator, responder and session id given to the constructor are written as its attributes.
 */
package org.jivesoftware.smackx.jingle.packet;

import org.jivesoftware.smack.packet.IQ;

public class SessionOnline extends IQ {
	
	private String initiator = null;
	
	private String responder = null;
	
	private String sid = null;
	
	public SessionOnline(String initiator, String responder, String sid) {
		super();
		this.initiator = initiator;
		this.responder = responder;
		
		this.sid = sid;
		
		// The type is set here, so callers need not set it before sending.
		this.setType(Type.SET);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		
		buf.append("<jingle xmlns=\"urn:xmpp:jingle:1\" initiator=\"")
			.append(initiator).append("\" responder=\"")
			.append(responder).append("\" action=\"session-online\" sid=\"")
			.append(sid).append("\"/>");
		

		return buf.toString();
	}

}
