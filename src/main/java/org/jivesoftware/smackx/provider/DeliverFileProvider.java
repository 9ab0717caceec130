/*
 * Parses a file-delivery reply into a DeliverFile, holding the sendid text and one ReceiverItem
 * per item element built from its uid and id attributes. Parsing stops at the closing query tag.
 */
package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.packet.DeliverFile;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class DeliverFileProvider implements IQProvider {

	public DeliverFileProvider() {
		super();
	}

	public IQ parseIQ(XmlPullParser parser) throws Exception {
		DeliverFile deliverFile = new DeliverFile();
		boolean done = false;
		int eventType;
		String jid;
        String id;
        String sendid;
        DeliverFile.ReceiverItem item = null;

        jid = id = null;

        while (!done) {
        	// A sendid start tag reached by the previous pass's next() is read here at the top of
        	// the following pass; nextText then leaves the parser on its end tag.
        	if(parser.getEventType() == XmlPullParser.START_TAG) {
        		if( parser.getName().equals("sendid")) {
            		sendid = parser.nextText();
            		deliverFile.setSendid(sendid);
            	}
            	
        	}
        	
            eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
            	if( parser.getName().equals("item")) {
            		jid = parser.getAttributeValue("", "uid");
            		id = parser.getAttributeValue("", "id");
            		item = new DeliverFile.ReceiverItem(jid, id);
            	}
            } else if (eventType == XmlPullParser.END_TAG) {
            	if( parser.getName().equals("item")) {
            		// The item is added on its closing tag, so an item with children is still
            		// recorded once, with the attributes read at its start.
            		deliverFile.addReceiverItem(item);
            	}
            	if (parser.getName().equals("query")) {
                    done = true;
                }
            }
        }
        return deliverFile;
	}

}
