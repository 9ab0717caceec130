/*
 * Implements a custom SASL mechanism whose one step sends a single auth stanza. That stanza
 * carries a service token in place of a password, plus connection settings. authenticate wraps the
 * credentials and the SASLAuthentication in an AuthMechanism packet and passes it to
 * SASLAuthentication.send. The stanza text is built later, when toXML runs, from the connection
 * configuration as it is at that moment. Success is a plain holder for the server's reply: the
 * bound JID, a compression result code and a resumed flag.
 */
package org.jivesoftware.smack.sasl;

import java.io.IOException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class SASLServiceTokenMechanism extends SASLMechanism {

	public SASLServiceTokenMechanism(SASLAuthentication saslAuthentication) {
		super(saslAuthentication);
	}

	@Override
	protected String getName() {
		// Same value as the mechanism attribute that AuthMechanism.toXML writes.
		return "SERVICETOKEN";
	}

	@Override
	public void authenticate(String username, String host, String password) throws IOException, XMPPException {
		// There is no challenge handling here: the whole exchange is this one stanza, and the
		// password argument travels as the token.
		getSASLAuthentication().send(new AuthMechanism(username, host, password, getSASLAuthentication()));
	}

	public static class AuthMechanism extends Packet {

		private String mUserName;
		private String mHost;
		private String mPassword;
		private SASLAuthentication mSaslAuthentication;

		public AuthMechanism(String username, String host, String password, SASLAuthentication saslAuthentication) {
			this.mUserName = username;
			this.mHost = host;
			this.mPassword = password;
			this.mSaslAuthentication = saslAuthentication;
		}

		@Override
		public String toXML() {
			// Settings are read from the live connection configuration each time toXML runs, so
			// changes made after construction still show up in the stanza.
			ConnectionConfiguration configuration = mSaslAuthentication.getConnection().getConfiguration();
			String rosterVcardVer = configuration.getRosterVcardVer();
			boolean isCompressionEnabled = configuration.isCompressionEnabled();
			String resource = mSaslAuthentication.getResource();
			String tokentag = configuration.getTokentag();
			String needMCode = configuration.getNeedMCode();
			String version = configuration.getClientVersion();

			StringBuilder stanza = new StringBuilder(1024);
			stanza.append("<auth mechanism=\"SERVICETOKEN\"");
			// Optional attributes follow a fixed order, and each appears only when its condition
			// holds. For example, tokentag "1", ctrlAttr 3 and version "2.0" give mechanism,
			// tokentag="1", flag="3", version="2.0", then xmlns. A tokentag of "0" or null adds
			// nothing.
			if ("1".equals(tokentag)) {
				stanza.append(" tokentag=\"").append(tokentag).append("\"");
			}
			int ctrlAttr = configuration.getCtrlAttr();
			if (ctrlAttr > 0) {
				stanza.append(" flag=\"").append(ctrlAttr).append("\"");
			}
			if ("1".equals(needMCode)) {
				stanza.append(" nm=\"").append(needMCode).append("\"");
			}
			if (!StringUtils.isEmpty(version)) {
				stanza.append(" version=\"").append(version).append("\"");
			}
			if (configuration.isThirdParty()) {
				stanza.append(" tpflag=\"1\"");
			}
			stanza.append(" xmlns=\"urn:hotalk:params:xml:ns:xmpp-sasl\">");
			
			// Only the token and the resource pass through escapeForXML; the password field
			// becomes the token.
			stanza.append("<token>").append(StringUtils.escapeForXML(mPassword)).append("</token>");
			stanza.append("<resource>").append(StringUtils.escapeForXML(resource)).append("</resource>");

			String lastMessageId = mSaslAuthentication.getLastMessageId();
			// With no stored last message id, a fresh packet id is generated, so the sequence
			// element is always written.
			if (lastMessageId == null) {
				lastMessageId = Packet.nextID();
			}
			stanza.append("<sequnce>").append(lastMessageId).append("</sequnce>");

			// Each optional child element is written only when its value is non-null, or for
			// compress when compression is enabled, in the order shown.
			if (rosterVcardVer != null)
				stanza.append("<rosterVcardVer>").append(rosterVcardVer).append("</rosterVcardVer>");

			if (isCompressionEnabled)
				stanza.append("<compress>hzlib</compress>");
			
			String appId = configuration.getAppId();
			if(appId != null){
				stanza.append("<appid>").append(appId).append("</appid>");
			}
			
			String feature = configuration.getFeature();
			if(feature != null){
				stanza.append("<features>").append(feature).append("</features>");
			}
			
			String dt = configuration.getDeviceToken();
			if(dt != null){
				stanza.append("<dt>").append(dt).append("</dt>");
			}
			
			String tpuid = configuration.getTpuid();
			if(tpuid != null){
				stanza.append("<tpuid>").append(tpuid).append("</tpuid>");
			}
			
			String channelNo = configuration.getChannelNo();
			if(channelNo != null){
				stanza.append("<channelNo>").append(channelNo).append("</channelNo>");
			}

			stanza.append("</auth>");

			return stanza.toString();
		}
	}

	public static class Success extends Packet {

		public static final int COMPRESSED = 0;
		public static final int UNSUPPORTED = 1;
		public static final int SETUPFAILED = 2;

		private String jid;
		private int compressResult;
		private boolean isResumed;

		/**
		 * Values are fixed at construction and only read back through the getters.
		 */
		public Success(String jid, int compressResult, boolean isResumed) {
			this.jid = jid;
			this.compressResult = compressResult;
			this.isResumed = isResumed;
		}

		public String getJid() {
			return jid;
		}

		public int getCompressResult() {
			return compressResult;
		}

		public boolean isResumed() {
			return isResumed;
		}

		@Override
		public String toXML() {
			return null;
		}
	}
}
