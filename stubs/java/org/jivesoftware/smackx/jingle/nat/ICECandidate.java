// Stand-in for the Smack Jingle fork's ICE candidate (org.jivesoftware.smackx.jingle.nat.ICECandidate).
package org.jivesoftware.smackx.jingle.nat;

import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;

/**
 * An ICE candidate. The native gatherer fills the numeric fields (addresses as longs, type 0-3,
 * protocol 17/6, component 1-4), and ICEResolver.resetCandidate turns them into the text form.
 */
public class ICECandidate extends TransportCandidate {
	public enum Type {
		host, srflx, prflx, relay
	}

	private static String ufrag;
	private static String pwd;

	private long intIP;
	private long intRelIP;
	private int iType;
	private int iProtocol;
	private int componentid;
	private String strProtocol;
	private String username;
	private String password;
	private Type type = Type.host;

	public ICECandidate() {
	}

	public ICECandidate(long intIP, int port, long intRelIP, int iType, int iProtocol, int componentid,
			String username, String password) {
		super(HuaweiNat.long2Ip(intIP), port);
		this.intIP = intIP;
		this.intRelIP = intRelIP;
		this.iType = iType;
		this.iProtocol = iProtocol;
		this.componentid = componentid;
		this.username = username;
		this.password = password;
		this.type = Type.values()[iType];
		this.strProtocol = iProtocol == 6 ? "tcp" : "udp";
		setProto(iProtocol == 6 ? Protocol.TCP : Protocol.UDP);
	}

	public long getIntIP() {
		return intIP;
	}

	public long getIntRelIP() {
		return intRelIP;
	}

	public int getIType() {
		return iType;
	}

	public int getIProtocol() {
		return iProtocol;
	}

	public int getComponentid() {
		return componentid;
	}

	public String getStrProtocol() {
		return strProtocol;
	}

	public void setStrProtocol(String strProtocol) {
		this.strProtocol = strProtocol;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public static String getUfrag() {
		return ufrag;
	}

	public static void setUfrag(String u) {
		ufrag = u;
	}

	public static String getPwd() {
		return pwd;
	}

	public static void setPwd(String p) {
		pwd = p;
	}

	/**
	 * An ice-udp candidate element.
	 */
	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder("<candidate component=\"").append(componentid)
				.append("\" generation=\"").append(getGeneration()).append("\" id=\"").append(getId())
				.append("\" ip=\"").append(getIp()).append("\" network=\"").append(getNetwork())
				.append("\" port=\"").append(getPort()).append("\" protocol=\"").append(strProtocol)
				.append("\" type=\"").append(type).append("\"");
		if (type != Type.host && getLocalIp() != null) {
			buf.append(" rel-addr=\"").append(getLocalIp()).append("\"");
		}
		return buf.append("/>").toString();
	}
}
