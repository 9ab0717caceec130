/*
 * Reads an existence-check reply into a CheckExistence that says whether the number has a user
 * and, if so, holds its jid.
 */
package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.packet.CheckExistence;
import org.xmlpull.v1.XmlPullParser;

public class CheckExistProvider implements IQProvider {

	public CheckExistProvider() {
		super();
	}

	public IQ parseIQ(XmlPullParser parser) throws Exception {
		CheckExistence ce = new CheckExistence();
		
		String jid = null;
		
		ce.setHotalkUser(false);
		// Only the next event is checked; a jid element there with non-empty text sets the user
		// flag.
		parser.next();
		if(XmlPullParser.START_TAG == parser.getEventType() && parser.getName().equals("jid")) {
			jid = parser.nextText();
			if(jid == null || "".equals(jid)) {
				ce.setHotalkUser(false);
			} else {
				ce.setHotalkUser(true);
				ce.setJid(jid);
			}
		}
		
		return ce;
	}

}
