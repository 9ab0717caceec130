/*
 * Reads the creator, name and optional vid attributes of a content element into a JingleContent.
 * The parser stays on the start tag, so any children are left unread here.
 */
package org.jivesoftware.smackx.jingle.provider;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.jingle.packet.JingleContent;
import org.xmlpull.v1.XmlPullParser;

public class JingleContentProvider implements PacketExtensionProvider {
    
	@Override
    public PacketExtension parseExtension(XmlPullParser parser)
            throws Exception {
    	
    	String creator = parser.getAttributeValue("", "creator");
    	String name = parser.getAttributeValue("", "name");
        String vid = parser.getAttributeValue("","vid");
    	
    	 PacketExtension result;
         // getAttributeValue gives null for an absent attribute, so a content element without vid
         // uses the two-argument constructor.
         if(vid==null){
             result =  new JingleContent(creator, name);
         }else{
             result =  new JingleContent(creator, name,vid);
         }
    	 
    	return result;
    }
}
