/*
 * Parses a group-chat listing into GroupChatInfo, with one Item per item element. The jid, name,
 * num, iscloud and maxSize values are all taken as strings from attributes. The loop advances
 * event by event and stops at the closing query tag.
 */
package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.packet.GroupChatInfo;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class GroupChatInfoProvider implements IQProvider {

    public GroupChatInfoProvider() {
        super();
    }

    public IQ parseIQ(XmlPullParser parser) throws Exception {
        GroupChatInfo groupChatInfo = new GroupChatInfo();
        boolean done = false;
        int eventType;
        
        String jid, name, num, isCloud, maxSize;
        jid = name = num = isCloud = maxSize = null;
        GroupChatInfo.Item item = null;

        while (!done) {
        	if(parser.getEventType() == XmlPullParser.START_TAG) {
        		if( parser.getName().equals("query")) {
            		
            	}
        		
        	}
        	
            eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
            	if( parser.getName().equals("item")) {
            		// A missing attribute gives null rather than an error, so an item carrying
            		// only jid yields an Item whose other four fields are null.
            		jid = parser.getAttributeValue("", "jid");
            		name = parser.getAttributeValue("", "name");
            		num = parser.getAttributeValue("", "num");
            		isCloud = parser.getAttributeValue("", "iscloud");
            		maxSize = parser.getAttributeValue("", "maxSize");
            		item = new GroupChatInfo.Item(jid, name, num, isCloud, maxSize);
            	}
            } else if (eventType == XmlPullParser.END_TAG) {
            	if( parser.getName().equals("item")) {
            		// Adding on the closing tag records the item whether it is self-closing or has
            		// children.
            		groupChatInfo.addGroupItem(item);
            	}
            	if (parser.getName().equals("query")) {
                    done = true;
                }
            }
        }
        return groupChatInfo;
    }
}
