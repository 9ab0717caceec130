/*
 * Holds the reason of a Jingle action as one nullable string field per condition, plus an optional
 * text, and writes them back as XML. JingleReasonProvider fills an instance by calling the setter
 * of each condition it reads and passing the matching constant, so a field holds either null or
 * that constant's name. toXML reads the fields back and emits at most one condition element, then
 * a text element. The fields are independent of each other with two exceptions. The invalid-crypto
 * pair is written only beside a security error, and the text content is written only when
 * reasonText is set.
 */
package org.jivesoftware.smackx.jingle.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class JingleReasonContent implements PacketExtension {
	
	/**
	 * Element names of the reason conditions. The provider compares incoming element names with
	 * these and stores the matching constant in the field for that condition.
	 */
	public static final String REASONTYPE_BUSY = "busy";
	public static final String REASONTYPE_DECLINE = "decline";
	public static final String REASONTYPE_CALLEE_NOT_VIDEO_CAPACITY = "no-video-capacity";
	
	/**
	 * Name of the element that carries a free-form message alongside the condition.
	 */
	public static final String REASONTYPE_TEXT = "text";
	
	public static final String FAILED_APPLICATION = "failed-application";
	public static final String SECURITY_ERROR = "security-error";
	public static final String PARTY_NETWORK_EXCEPTION = "party-network-exception";
	public static final String NO_COMMON_AUDIO_PAYLOAD = "no-common-audio-payload";
	public static final String NO_COMMON_VIDEO_PAYLOAD = "no-common-video-payload";
	
	public static final String INVALID_CRYPTO = "invalid-crypto";
	/**
	 * Namespace written as the xmlns attribute of the invalid-crypto element.
	 */
	public static final String INVALID_CRYPTO_XMLNS = "urn:xmpp:jingle:apps:rtp:errors:1";
	
	public static final String REMOTE_START_MEDIA_FAILED = "start-media-failed";
	
	public static final String TRANSPORT_CHANNEL_DISCONNECTED = "transport-channel-disconnected";
	public static final String NOT_ENOUGH_RESOURCE = "not-enough-resource";
	
	public static final String REMOTE_VIDEO_PREVIEW_FAILED = "video-preview-failed";
	
	public static final String BLOCKED = "blocked";
	
	/**
	 * Acts only as a switch for the text element. toXML checks it for null but writes
	 * reasonTextContent, so both must be set for the message to appear.
	 */
	private String reasonText = null;
	private String reasonTextContent = null;
	/**
	 * A non-null condition field means that condition is present. toXML uses the values of
	 * failedApplication and securityError as the element name itself, so those values must be
	 * valid element names. The other fields are only tested for null, and a fixed name is written.
	 */
	private String failedApplication = null;
	private String securityError = null;
	private String invalidCrypto = null;
	private String busy = null;
	private String decline = null;
	private String partyNetworkException = null;
	private String invalidCrytoXMLNS = null;
	private String notVideoCapacity = null;
	private String noCommonVideoPayload = null;
	private String noCommonAudioPayload = null;

	private String startMediaFailed = null;
	
	private String transportChannelDisconnected = null;
	/**
	 * Filled from the not-enough-resource element and written back under that same name.
	 */
	private String mediaServerAllocResouceFailed = null;
	
	private String videoPreviewFailed = null;
	
	private String blocked = null;
	
	
	
	
	public void setReasonTextContent(String resasonContent) {
		this.reasonTextContent = resasonContent;
	}
	
	public String getReasonTextContent(){
		return reasonTextContent;
	}

	public String getReasonText() {
		return reasonText;
	}


	public void setReasonText(String reasonText) {
		this.reasonText = reasonText;
	}
	
	public void setFailedApplication(String failedApplication){
		this.failedApplication = failedApplication;
	}
	
	public String getFailedApplication(){
		return failedApplication;
	}
	
	public void setSecurityError(String securityError){
		this.securityError = securityError;
	}
	
	public String getSecurityError(){
		return securityError;
	}
	
	public void setInvalidCrypto(String cryto){
		this.invalidCrypto = cryto;
	}
	
	public String getInvalidCrypto(){
		return invalidCrypto;
	}
	
	public void setBusy(String busy){
		this.busy = busy;
	}
	
	public String getBusy(){
		return busy;
	}
	
	public void setNotVideoCapacity(String  notVideoCapacity){
		this.notVideoCapacity = notVideoCapacity;
	}
	
	public String getNotVideoCapacity(){
		return notVideoCapacity;
	}
	
	public void setNoCommonVideoPayload(String noCommonVideoPayload){
		this.noCommonVideoPayload = noCommonVideoPayload;
	}
	
	public String getNoCommonVideoPayload(){
		return noCommonVideoPayload;
	}
	
	public void setNoCommonAudioPayload(String noCommonAudioPayload){
		this.noCommonAudioPayload = noCommonAudioPayload;
	}
	
	public String getNoCommonAudioPayload(){
		return noCommonAudioPayload;
	}
	
	
	public void setDecline(String rej){
		this.decline = rej;
	}
	
	public String getDecline(){
		return decline;
	}
	
	public void setPartyNetworkException(String netExc){
		this.partyNetworkException = netExc;
	}
	
	public String getPartyNetworkException(){
		return partyNetworkException;
	}
	
	public void setInvalidCrytoXMLNS(String invalidCrytoXMLNS){
		this.invalidCrytoXMLNS = invalidCrytoXMLNS;
	}
	
	
	public String getInvalidCrytoXMLNS(){
		return invalidCrytoXMLNS;
	}
	
	
	public String getStartMediaFailed() {
		return startMediaFailed;
	}

	public void setStartMediaFailed(String startVideoFailed) {
		this.startMediaFailed = startVideoFailed;
	}

	
	public String getTransportChannelDisconnected() {
		return transportChannelDisconnected;
	}

	public void setTransportChannelDisconnected(
			String transportChannelDisconnected) {
		this.transportChannelDisconnected = transportChannelDisconnected;
	}
	
	
	public String getMediaServerAllocResouceFailed() {
		return mediaServerAllocResouceFailed;
	}

	public void setMediaServerAllocResouceFailed(
			String mediaServerAllocResouceFailed) {
		this.mediaServerAllocResouceFailed = mediaServerAllocResouceFailed;
	}
	
	
	
	public String getVideoPreviewFailed() {
		return videoPreviewFailed;
	}

	public void setVideoPreviewFailed(String videoPreviewFailed) {
		this.videoPreviewFailed = videoPreviewFailed;
	}
	
	
	public String getBlocked() {
		return blocked;
	}

	public void setBlocked(String blocked) {
		this.blocked = blocked;
	}

	/**
	 * Returns null. toXML supplies the condition and text elements without an enclosing element of
	 * its own.
	 */
	@Override
	public String getElementName() {
		return null;
	}

	/**
	 * Returns null, like the element name.
	 */
	@Override
	public String getNamespace() {
		return null;
	}

	/**
	 * At most one condition is written, chosen by the order of this if-else chain. If several
	 * fields are set, only the first in this order appears. For example, with busy and blocked
	 * both set, only <busy/> is written. A text element follows the condition. With no field set,
	 * the result is an empty string.
	 */
	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		
		if(failedApplication != null){
			// The field value becomes the element name. The provider stores failed-application
			// here, which gives <failed-application/>.
			buf.append("<"+failedApplication+"/>");
		}else if(securityError != null){
			buf.append("<"+securityError+"/>");
			// Only the security-error branch writes invalid-crypto, and only when it is set; the
			// parser sets invalidCrypto and invalidCrytoXMLNS together.
			if(invalidCrypto != null){
				buf.append("<"+invalidCrypto+" xmlns=\""+invalidCrytoXMLNS+"\"/>");
			}
		}else if(busy != null){
			// From here on each element name is fixed, so any non-null value, not only busy,
			// produces <busy/>.
			buf.append("<busy/>");
		}else if(decline != null){
			buf.append("<decline/>");
		}else if(partyNetworkException != null){
			buf.append("<party-network-exception/>");
		}else if(noCommonAudioPayload != null){
			buf.append("<no-common-audio-payload/>");
		}else if(noCommonVideoPayload != null){
			buf.append("<no-common-video-payload/>");
		}else if(notVideoCapacity != null){
			buf.append("<no-video-capacity/>");
		}else if(startMediaFailed != null){
			buf.append("<start-media-failed/>");
		}else if(transportChannelDisconnected != null){
			buf.append("<transport-channel-disconnected/>");
		}else if(mediaServerAllocResouceFailed != null){
			buf.append("<not-enough-resource/>");
		}else if(videoPreviewFailed != null){
			buf.append("<video-preview-failed/>");
		}else if(blocked != null){
			buf.append("<blocked/>");
		}
		if(reasonText != null){
			// The text element follows the condition after one space. With busy set and the
			// content Hello, the result is <busy/> <text>Hello</text>.
			buf.append(" <text>"+reasonTextContent+"</text>");
		}
		
		return buf.toString();
	}

}
