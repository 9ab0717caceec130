/*
 * Parses a recommendation reply into an Introduce, adding one Item per item element built from six
 * attributes: jid, name, status, ct, py and apy. The loop ends at the closing recommend tag.
 */
package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Introduce;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class IntroduceProvider implements IQProvider {

    public IntroduceProvider() {
        super();
    }

    public IQ parseIQ(XmlPullParser parser) throws Exception {
        Introduce introduce = new Introduce();
        boolean done = false;
        int eventType;
        
        String jid, name, status, ct, py ,apy;
        jid = name = status = ct = py = apy = null;
        Introduce.Item item = null;

        while (!done) {
        	if(parser.getEventType() == XmlPullParser.START_TAG) {
        		if( parser.getName().equals("recommend")) {
            		
            	}
        		
        	}
        	
            eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
            	if( parser.getName().equals("item")) {
            		// Attributes are read in the default namespace, and any that are absent become
            		// null in the Item.
            		jid = parser.getAttributeValue("", "jid");
            		name = parser.getAttributeValue("", "name");
            		status = parser.getAttributeValue("", "status");
            		ct = parser.getAttributeValue("", "ct");
            		py = parser.getAttributeValue("", "py");
            		apy = parser.getAttributeValue("", "apy");
            		item = new Introduce.Item(jid, name, status, ct, py, apy);
            	}
            } else if (eventType == XmlPullParser.END_TAG) {
            	if( parser.getName().equals("item")) {
            		// Items are added through addRosterItem when their closing tags are reached,
            		// in the order those tags appear.
            		introduce.addRosterItem(item);
            	}
            	if (parser.getName().equals("recommend")) {
                    done = true;
                }
            }
        }
        return introduce;
    }
}
