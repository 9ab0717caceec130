package com.huawei.phoneplus.xmpp.call;

import com.huawei.phoneplus.xmpp.call.nat.StunTransportInfo;

import org.jivesoftware.smackx.jingle.media.PayloadType;

/**
 * Snapshot of one Jingle call: ids, negotiated payloads, call and network type, flow and MOS.
 * After construction only the established flag and the two transports can change.
 */
public class SessionInfo {

	/**
	 * The session identifier.
	 */
	protected String sid;
	/**
	 * The session destination e.g. user1@server.example
	 */
	protected String responder;
	/**
	 * The initiator of the session.
	 */
	protected String initiator;

	protected String remoteDisplayText;
	
	/**
	 * The Stun/Turn transport information for audio connection.
	 */
	protected StunTransportInfo audioTransport;
	
	/**
	 * The Stun/Turn transport information for video connection.
	 */
	protected StunTransportInfo videoTransport;
	
	/**
	 * Set only through the full constructor; the shorter constructors leave it at 0.
	 */
	protected long flow;
	
	/**
	 * Call MOS value.
	 */
	protected String mos;

	protected boolean callEstablished;

	protected PayloadType.Audio audio;

	protected PayloadType.Video video;

	protected int calltype;

	protected String nettype;

	protected String netinfo;

	/**
	 * Creates a new session object to represent the information of
	 * a Jingle session.
	 *
	 */
	public SessionInfo(String sid, String initiator, String responder) {
		// The short forms set no payloads, call type 0 and flow 0, and start with the call not
		// established.
		this(sid, initiator, responder, false, null , null, 0, null, null , null , 0, null);
	}

	public SessionInfo(String sid, String initiator, String responder, String remoteDisplayText) {
		this(sid, initiator, responder, false, null , null, 0, null, null , remoteDisplayText , 0, null);
	}


	/**
	 * Every value is stored as given, with no null or range checks.
	 */
	public SessionInfo(String sid, String initiator, String responder, boolean establish,
			PayloadType.Audio audio, PayloadType.Video video, int calltype, String nettype, String netinfo, String remoteDisplayText ,
					long flow, String mos) {
		this.sid = sid;
		this.initiator = initiator;
		this.responder = responder;
		this.callEstablished = establish;
		this.audio = audio;
		this.video = video;
		this.calltype = calltype;
		this.nettype = nettype;
		this.netinfo = netinfo;
		this.remoteDisplayText = remoteDisplayText;
		this.flow = flow;
		this.mos = mos;
	}
	
	public int getCallType() {
		return this.calltype;
	}
	
	public String getNetType() {
		return this.nettype;
	}
	
	public String getNetInfo() {
		return this.netinfo;
	}
	
	public String getSid() {
		return sid;
	}
	
	public String getInitiator() {
		return initiator;
	}
	
	public String getResponder() {
		return responder;
	}
	
	public boolean isCallEstablished() {
		return callEstablished;
	}

	public void setCallEstablished(boolean callEstablished) {
		this.callEstablished = callEstablished;
	}

	public PayloadType.Audio getAudio() {
		return audio;
	}

	public PayloadType.Video getVideo() {
		return video;
	}
	
	public long getFlow(){
		return flow;
	}
	
	public String getMos(){
		return mos;
	}

	
	public String getRemoteDisplayText() {
		return remoteDisplayText;
	}

	public StunTransportInfo getAudioTransport() {
		return audioTransport;
	}

	public void setAudioTransport(StunTransportInfo audioTransport) {
		this.audioTransport = audioTransport;
	}

	public StunTransportInfo getVideoTransport() {
		return videoTransport;
	}

	public void setVideoTransport(StunTransportInfo videoTransport) {
		this.videoTransport = videoTransport;
	}
}
