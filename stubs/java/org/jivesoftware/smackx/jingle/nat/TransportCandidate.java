// Stand-in for the Smack Jingle fork's transport candidate (org.jivesoftware.smackx.jingle.nat.TransportCandidate).
package org.jivesoftware.smackx.jingle.nat;

import org.jivesoftware.smack.util.StringUtils;

/**
 * One address a media stream can use. The base form is a plain (raw-udp) candidate.
 */
public class TransportCandidate {
	public enum Protocol {
		UDP, TCP
	}

	public enum Channel {
		MYRTPVOICE, MYRTCPVOICE
	}

	private String ip;
	private int port;
	private String localIp;
	private Protocol proto = Protocol.UDP;
	private Channel channel = Channel.MYRTPVOICE;
	private int generation;
	private int network;
	private String id;

	public TransportCandidate() {
	}

	public TransportCandidate(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public String getLocalIp() {
		return localIp;
	}

	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}

	public void setProto(Protocol proto) {
		this.proto = proto;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public int getGeneration() {
		return generation;
	}

	public void setGeneration(int generation) {
		this.generation = generation;
	}

	public int getNetwork() {
		return network;
	}

	public void setNetwork(int network) {
		this.network = network;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * A raw-udp candidate element.
	 */
	public String toXML() {
		return "<candidate generation=\"" + generation + "\" id=\"" + (id == null ? "0" : id) + "\" ip=\""
				+ StringUtils.escapeForXML(ip) + "\" port=\"" + port + "\"/>";
	}

	/**
	 * A candidate at a fixed address, used without ICE.
	 */
	public static class Fixed extends TransportCandidate {
		public Fixed(String ip, int port) {
			super(ip, port);
		}
	}
}
