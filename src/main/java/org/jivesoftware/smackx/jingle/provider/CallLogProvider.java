/*
 * Builds a CallLog from a callog element by pulling parser events until the closing callog tag.
 * Each item start tag opens a new CallLogItem, and the child elements that follow fill its fields
 * from their text. The item end tag adds the item to the log, so entries keep document order.
 */
package org.jivesoftware.smackx.jingle.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.jingle.packet.CallLog;
import org.xmlpull.v1.XmlPullParser;

public class CallLogProvider implements IQProvider {

	/**
	 * Parses a callog element holding a list of item elements, each with
	 * sid, initiator, responder, calltype, type, calltime and endtime.
	 */
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		boolean done = false;
		
		CallLog callLog = new CallLog();
		// The entry currently being filled. Each item start tag replaces it with a new one.
		CallLog.CallLogItem item = null;
		
		while(!done){
			int eventType = parser.next();
			
			if(eventType == XmlPullParser.START_TAG){
				String eleName = parser.getName();
				
				if("item".equals(eleName)){
					item = new CallLog.CallLogItem();
				}else if("sid".equals(eleName)){
					// nextText consumes the text and stops on the child's end tag. The next call
					// to next moves past that tag, so the END_TAG branch below sees only item and
					// callog.
					item.setSid(parser.nextText());
				}else if("initiator".equals(eleName)){
					item.setInitiator(parser.nextText());
				}else if("responder".equals(eleName)){
					item.setResponder(parser.nextText());
				}else if("calltype".equals(eleName)){
					// Non-numeric calltype text makes Integer.valueOf throw, which aborts the
					// whole parse.
					item.setCalltype(Integer.valueOf(parser.nextText()));
				}else if("type".equals(eleName)){
					item.setType(parser.nextText());
				}else if("calltime".equals(eleName)){
					item.setCalltime(parser.nextText());
				}else if("endtime".equals(eleName)){
					item.setEndtime(parser.nextText());
				}
			}else if(eventType == XmlPullParser.END_TAG){
				String eleName = parser.getName();
				if("item".equals(eleName)){
					callLog.addCallLogItem(item);
				}else if("callog".equals(eleName)){
					// The loop ends only here. Any other end tag leaves done false and reading
					// continues.
					done = true;
				}
			}
		}

		return callLog;
	}

}
