/*
 * Builds a JingleReasonContent from a reason element by pulling parser events until the closing
 * reason tag. A text start tag records its content, and the end tag of each known condition sets
 * that condition's field to the constant of the same name. Unknown elements are passed over. If
 * one reason holds several conditions, all of them are recorded here, though toXML later writes
 * only the first in its own order. The parser is left on the reason end tag.
 */
package org.jivesoftware.smackx.jingle.provider;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.jingle.packet.JingleReasonContent;
import org.xmlpull.v1.XmlPullParser;

public class JingleReasonProvider implements PacketExtensionProvider  {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		
		boolean done = false;
		
		// A fresh object for each parse, so conditions not seen in this reason stay null.
		JingleReasonContent jingleReasonContent = new JingleReasonContent();
		
		while(!done){
			int eventType = parser.next();
			
			// Text events have no name. The branches below run only on tags, where the name is
			// set.
			String name = parser.getName();
			
			// Conditions are empty elements, so they are recorded at their END_TAG; text between
			// elements has no name and is passed over. A self-closing element is reported as a start
			// tag followed by an end tag.
			if(eventType == XmlPullParser.START_TAG){
				
				if(name.equals(JingleReasonContent.REASONTYPE_TEXT)) {
					// reasonText only marks that a text element was present. The message itself
					// goes to reasonTextContent.
					jingleReasonContent.setReasonText(JingleReasonContent.REASONTYPE_TEXT);
					// nextText leaves the parser on the text end tag. The next call to next moves
					// past it, so the END_TAG chain never sees text.
					jingleReasonContent.setReasonTextContent(parser.nextText());
				}
					
				
			}else if(eventType == XmlPullParser.END_TAG){
				//busy
				if(name.equals(JingleReasonContent.REASONTYPE_BUSY)) 
					jingleReasonContent.setBusy(JingleReasonContent.REASONTYPE_BUSY);
				//decline
				else if(name.equals(JingleReasonContent.REASONTYPE_DECLINE)) 
					jingleReasonContent.setDecline(JingleReasonContent.REASONTYPE_DECLINE);
				//network exception
				else if(name.equals(JingleReasonContent.PARTY_NETWORK_EXCEPTION)) 
					jingleReasonContent.setPartyNetworkException(JingleReasonContent.PARTY_NETWORK_EXCEPTION);
				//no audio payload
				else if(name.equals(JingleReasonContent.NO_COMMON_AUDIO_PAYLOAD)) 
					jingleReasonContent.setNoCommonAudioPayload(JingleReasonContent.NO_COMMON_AUDIO_PAYLOAD);
				//no video payload
				else if(name.equals(JingleReasonContent.NO_COMMON_VIDEO_PAYLOAD)) 
					jingleReasonContent.setNoCommonVideoPayload(JingleReasonContent.NO_COMMON_VIDEO_PAYLOAD);
				//fail application
				else if(name.equals(JingleReasonContent.FAILED_APPLICATION)) 
					jingleReasonContent.setFailedApplication(JingleReasonContent.FAILED_APPLICATION);
				//invalid crypto
				else if(name.equals(JingleReasonContent.INVALID_CRYPTO)){
					// Both fields are set together so that toXML can write the namespace on
					// invalid-crypto. toXML writes it only when a security error is also present.
					jingleReasonContent.setInvalidCrypto(JingleReasonContent.INVALID_CRYPTO);
					jingleReasonContent.setInvalidCrytoXMLNS(JingleReasonContent.INVALID_CRYPTO_XMLNS);
				//security error
				}else if(name.equals(JingleReasonContent.SECURITY_ERROR)) 
					jingleReasonContent.setSecurityError(JingleReasonContent.SECURITY_ERROR);
				//callee no capacity to video
				else if(name.equals(JingleReasonContent.REASONTYPE_CALLEE_NOT_VIDEO_CAPACITY)) 
					jingleReasonContent.setNotVideoCapacity(JingleReasonContent.REASONTYPE_CALLEE_NOT_VIDEO_CAPACITY);
				
				else if(name.equals(JingleReasonContent.REMOTE_START_MEDIA_FAILED)) 
					jingleReasonContent.setStartMediaFailed(JingleReasonContent.REMOTE_START_MEDIA_FAILED);
				
				else if(name.equals(JingleReasonContent.TRANSPORT_CHANNEL_DISCONNECTED)) 
					jingleReasonContent.setTransportChannelDisconnected(JingleReasonContent.TRANSPORT_CHANNEL_DISCONNECTED);

				else if(name.equals(JingleReasonContent.NOT_ENOUGH_RESOURCE)) 
					jingleReasonContent.setMediaServerAllocResouceFailed(JingleReasonContent.NOT_ENOUGH_RESOURCE);
				
				else if(JingleReasonContent.REMOTE_VIDEO_PREVIEW_FAILED.equals(name)) 
					jingleReasonContent.setVideoPreviewFailed(JingleReasonContent.REMOTE_VIDEO_PREVIEW_FAILED);
				
				else if(JingleReasonContent.BLOCKED.equals(name)) 
					jingleReasonContent.setBlocked(JingleReasonContent.BLOCKED);
				
				else if(eventType == XmlPullParser.END_TAG && name.equals("reason"))
					done = true;
				
			}	
		}
		
		// done is set only at the reason end tag. A reason with no known condition still returns
		// here, with no condition field set.
		return jingleReasonContent;
	}

}
