/*
 * Reads the ismobilepub, isemailpub and issearchable attributes of a pubinfo element into a
 * PubInfo, passing them on as strings.
 */
package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PubInfo;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class PubInfoProvider implements IQProvider {

    public PubInfoProvider() {
        super();
    }

    public IQ parseIQ(XmlPullParser parser) throws Exception {
        PubInfo pubInfo = new PubInfo();
        boolean done = false;
        int eventType;

        while (!done) {
            // Advancing first skips the event the parser is on when called, so pubinfo is found
            // only as a later start tag.
            eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
            	if( parser.getName().equals("pubinfo")) {
            		String ismobilepub = parser.getAttributeValue("", "ismobilepub");
            		String isemailpub = parser.getAttributeValue("", "isemailpub");
            		String issearchable = parser.getAttributeValue("", "issearchable");
            		pubInfo.setIsmobilepub(ismobilepub);
            		pubInfo.setIsemailpub(isemailpub);
            		pubInfo.setIssearchable(issearchable);
            	}
            } else if (eventType == XmlPullParser.END_TAG) {
				// The loop ends on the closing pubinfo tag or on any other closing tag except iq;
				// a closing iq tag keeps it reading.
				if (parser.getName().equals("pubinfo")) {
					done = true;
				} else if (parser.getName().equals("iq")) {
					done = false;
				} else {
					done = true;
				}
			}
        }
        return pubInfo;
    }
}
